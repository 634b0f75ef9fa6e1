package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//        "franchiseeid": "44",
//        "state": "01",超级加盟商状态 00:待认证 01:已认证
//        "foCount": "0",加盟商总数
//        "saleCount": "0",售后总费用
//        "pendingCount": "0",待处理订单数量
//        "deliveryCount": "0",待接单订单总数
//        "takeDeliveryCount": "1",待发货订单总数
//        "completeCount": "0",待完成订单总数
//        "afterSaleCount": "0",售后订单总数
//        "authenticationCount":认证询价单数量   "imgUrl": 会员头像路径
//        "name": "顾客1", 会员 - 昵称
//        "id": "8aaa8aaa5cdb807c015ce2ffdfce00ac" 会员 Id

public class PersonalCenterBean implements Serializable{
    /**
     * The sample key is franchiseeid, in lower case, while this field is camel-cased.
     */
    public String franchiseeId;
    /**
     * Per the sample, 00 means awaiting authentication and 01 means authenticated.
     */
    public String state; //加盟超级商店铺状态
    public String foCount;
    public String saleCount;
    public String pendingCount; //待确保单
    public String deliveryCount; //待接单
    public String takeDeliveryCount; //待发货
    public String completeCount; //待完成
    public String afterSaleCount; //售后
    public String name; //会员昵称
    public String imgUrl; //会员头像路径
    public String wallet; //会员余额
    public String id;
    public String authenticationCount;
    /**
     * This is an int, unlike the string counts above.
     */
    public int sysNewNum;  //新消息数量
}
