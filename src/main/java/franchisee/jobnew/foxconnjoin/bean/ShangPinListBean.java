package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShangPinListBean implements Serializable{

//    result : 返回数组
//            [{
//                       mer_name : String,商品名称
//            price : String,商品价格
//            id：String，商品Id
//            img_url：String，商品图片路径
//            isCar：String，01：已被加入到购物车
//            }]

    public ArrayList<ShangPinListChildBean> result;
}
