package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{result:[{id:购物车id,
//imgUrl:地址,
//        mer_name:商品名称,
//        price:单价,
//        number:购买数量,
//        storeId:商铺Id,
//        remark:备注,
//        isfollow:关注数量}]}

public class GouwucheListBean implements Serializable {

    /**
     * Wrapper for the cart items.
     */
    public ArrayList<GouwucheListChildBean> result;
}
