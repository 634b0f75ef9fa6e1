/*
 * One product in a list, with price, sales and flags kept as Strings. isfollow, shopName and sales
 * go beyond the sample's keys.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//                       mer_name : String,商品名称
//            price : String,商品价格
//            id：String，商品Id
//            img_url：String，商品图片路径
//            isCar：String，01：已被加入到购物车

public class ShangPinListChildBean implements Serializable{
    public String mer_name;
    public String price;
    public String id;
    public String img_url;
    public String isCar;
    public String isfollow;
    public String shopName;
    public String sales;//商品销量
}
