/*
 * Has the same single payid field as OrderPaymentBean, but in a separate class.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class PlaceOrderBean implements Serializable{
    public String payid;
}
