/*
 * Wraps a list of price condition entries under prices.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceTiaoJianBean implements Serializable{

    public ArrayList<PriceTiaoJianChildBean> prices;

}
