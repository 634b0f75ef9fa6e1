/*
 * One price condition entry that holds only a priceStr text value.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class PriceTiaoJianChildBean implements Serializable{
    public String priceStr;
}
