/*
 * Serializable detail of one after-sale request, with every value kept as a String, including
 * price, quantity, money and state, whose codes are listed beside it.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class ShouhouJiluDetailsBean implements Serializable{

    public String id;//售后ID
    public String storeName;            //商家名称
    public String create_time;          //申请时间
    public String img_url;              //图片
    public String mer_name;             //商品名称
    public String mer_price;            //商品价格
    public String number;               //申请数量
    public String money;                //金额(-为非退货单)
    public String reason;               //原因
    public String state;                //状态（0待审核，1已审核，2已驳回）
    public String store_id;             //商家ID
    public String mer_id;               //商品ID
    public String stateStr;             //状态
}
