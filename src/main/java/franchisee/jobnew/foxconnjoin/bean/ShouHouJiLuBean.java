package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{result:[
//	        {id:售后id,
//            store_id:商品店铺Id,
//            storeName:店铺名称,
//            mer_name:商品名称,
//            mer_id:商品Id,
//            img_url:图片路径,
//            state:状态,
//            stateStr: 状态描述,
//            spes:商品规格,
//            money:商品金额,
//            create_time:创建时间}]}

public class ShouHouJiLuBean implements Serializable{
    /**
     * Wrapper for the result array of after-sale records.
     */
    public ArrayList<ShouHouJiLuChildBean> result;
}
