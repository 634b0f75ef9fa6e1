package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderBean implements Serializable{

//    result : [ {
//        id : String, 主键id
//        number : String,订单编号
//        money : String,订单金额
//        freight : String,运费
//        storeName : String,店铺名称
//        state : String,订单状态
//        create_time : String,订单创建时间
//        phoneNum : String,收货人电话
//        address : String,收货人地址
//        stateStr:String,订单状态注释
//        num : String,商品数量
//        expressType : String,快递类型（看订单状态定义)
//        waybill : String,快递单号
//        deliveryName : String,快递名称
//        details : [ {
//            mer_id : String,商品id
//            mer_name : String,商品名称
//            img_url : String,商品图片
//            price : String,订单金额
//            amount : String,实际金额
//            buy_count : String,购买数量
//	    order_item_status：String 订单项快照状态
//	    order_item_statusStr：String 订单项快照状态描述
//            spes : [...],商品属性 编号 - 名称 - 数量
//        } ]
//    } ]

    public ArrayList<MyOrderChildBean> result;
}
