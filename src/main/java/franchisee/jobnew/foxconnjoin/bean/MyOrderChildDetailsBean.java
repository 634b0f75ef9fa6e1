package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderChildDetailsBean implements Serializable{

//        details : [ {
//        mer_id : String,商品id
//        mer_name : String,商品名称
//        img_url : String,商品图片
//        price : String,订单金额
//        amount : String,实际金额
//        buy_count : String,购买数量
//order_item_status：String 订单项快照状态
//order_item_statusStr：String 订单项快照状态描述
//        spes : [...],商品属性 编号 - 名称 - 数量
//    } ]
    public String mer_id;
    public String mer_name;
    public String img_url;
    public String price;
    /**
     * price is the listed amount and amount is the actual amount charged.
     */
    public String amount;
    public String buy_count;
    public String order_item_status;
    /**
     * spes holds one string per attribute, in the form number-name-quantity.
     */
    public ArrayList<String> spes;
    public String order_item_statusStr;
    /**
     * This is the order item id, distinct from mer_id.
     */
    public String id;//定单项id
    public String freight;

}
