/*
 * Delivery address that ConfirmOrderBean uses as deaddr, identified by addrId, with every field a
 * String.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//    “name”:收货人,”phone”:联系方式,”provincialCity”:省市,”detailedPath”:完成地址,”addrId”:Id

public class OrderAddBean implements Serializable {
    public String name;
    public String phone;
    public String provincialCity;
    public String detailedPath;
    public String addrId;
}
