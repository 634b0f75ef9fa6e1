package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsChildBean implements Serializable{
//    { mer_id : String,商品id
//      mer_name : String,商品名称
//      img_url : String,商品图片
//	price : String,单价
//        amount : String,计算金额
//         buy_count : String,购买数量
//	    order_item_status：String 订单项快照状态
//	    order_item_statusStr：String 订单项快照状态描述
//        spes : [...],商品属性 编号 - 名称 - 数量}

    public String mer_id;
    public String mer_name;
    public String img_url;
    public String price;
    public String amount;
    public String buy_count;
    public String order_item_status;
    /**
     * These hold the snapshot state of the order item and its description.
     */
    public String order_item_statusStr;
    /**
     * spes holds one string per attribute.
     */
    public ArrayList<String> spes;
    public String id;
    public String freight;
}
