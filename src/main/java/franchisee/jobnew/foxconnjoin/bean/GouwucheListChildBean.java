/*
 * One shopping cart line. price and number are Strings, and merName and store_id are spelled
 * differently from the sample's mer_name and storeId.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{id:购物车id,
//imgUrl:地址,
//        mer_name:商品名称,
//        price:单价,
//        number:购买数量,
//        storeId:商铺Id,
//        remark:备注,
//        isfollow:关注数量}
public class GouwucheListChildBean implements Serializable {
    public String id;
    public String imgUrl;
    public String price;
    public String number;
    public String store_id;
    public String remark;
    public String commodityId;
    public String skuId;
    public String has_spec;
    public String commodity_type;
    public String merName;
   private boolean isSelected;//选择该子商品的情况，用于判断全选


    /**
     * isSelected starts false and changes only through setSelected; it is private, unlike the
     * public fields.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
