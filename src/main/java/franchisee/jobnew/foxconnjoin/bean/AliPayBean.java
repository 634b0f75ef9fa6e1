/*
 * Serializable holder with a single payment parameter string.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class AliPayBean implements Serializable{
    //orderString: 支付宝支付参数串
    public String orderString;

}
