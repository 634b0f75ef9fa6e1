package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{ id : String, 主键id
//        number : String,订单编号
//        money : String,订单金额
//        freight:String,运费
//        store_type : String,商铺类型
//        storeName : String,店铺名称
//        store_id : String,店铺ID
//        state : String,订单状态
//        create_time : String,订单创建时间
//        phoneNum : String,收货人电话
//        address : String,收货人地址
//        num : String,商品数量
//        expressType : String,快递类型（看订单状态定义)
//        waybill : String,快递单号
//        deliveryName : String,快递名称
//        stateStr 状态描述
//   paymentTime 付款时间
//        deliveryTime : String,发货时间
//            signTime : String,签收时间
//        mode:发货供应商
//   actualfreight 实际运费
//        paymoney 实付金额
//        discountMoney 优惠券金额}
public class OrderDetailsBean implements Serializable{
    public String id;
    public String number;
    public String money;
    public String freight;
    public String store_type;
    public String storeName;
    public String store_id;
    public String state;
    public String stateStr;
    /**
     * details holds one entry per item.
     */
    public ArrayList<OrderDetailsChildBean> details;
    public String create_time;
    public String phoneNum;
    public String address;
    public String num;
    public String expressType;
    public String waybill;
    public String deliveryName;
    public String paymentTime;
    public String deliveryTime;
    public String signTime;
    public String mode;
    /**
     * These are decimal strings: the actual freight, the amount paid, and the coupon discount.
     */
    public String actualfreight;
    public String paymoney;
    public String discountMoney;
    public String rongyun_token;
}
