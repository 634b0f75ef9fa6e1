/*
 * Serializable holder with one field, payid, kept as a String.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class OrderPaymentBean implements Serializable{
    public String payid;
}
