/*
 * One after-sales record with its store, product, state and amount. spes is a list of spec
 * strings, and rongyun_token does not appear in the sample.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{id:售后id,
//store_id:商品店铺Id,
//storeName:店铺名称,
//mer_name:商品名称,
//mer_id:商品Id,
//img_url:图片路径,
//state:状态,
//stateStr: 状态描述,
//spes:商品规格,
//money:商品金额,
//create_time:创建时间

public class ShouHouJiLuChildBean implements Serializable {
    public String id;
    public String store_id;
    public String storeName;
    public String mer_name;
    public String mer_id;
    public String img_url;
    public String state;
    public String stateStr;
    public ArrayList<String> spes;
    public String money;
    public String create_time;
    public String rongyun_token;
}
