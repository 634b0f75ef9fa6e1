package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//id : String, 主键id
//number : String,订单编号
//paymoney : String,确定付款金额
//address : String,收货人地址
//deliveryName : String,店铺名称
//phoneNum : String,收货人电话

public class PaySucBean implements Serializable{
    public String id;
    public String number;
    /**
     * Holds the amount confirmed as paid, as a string.
     */
    public String paymoney;
    public String address;
    public String deliveryName;
    public String phoneNum;
}
