/*
 * One item line of a confirmed order, with prices and counts kept as Strings.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//    spes":"尺寸:45MM;程序:德国程序;;尺寸:45MM;程序:德国程序;",
//                "skuId":"8aaa8aaa5ebcbf21015ee4689dd5021b,8aaa8aaa5ebcbf21015ee4689dd5021a",
//                "totalPrice":"1500.00",
//                "commodityId":"11",
//                "commodityName":"预定义 123251 WATCH",,
//                "imgUrl":"advertisement/iOS/20180611/152849294097909787.png",
//                "num":"1",
//                "freight":"",0
//                "price":"1500.00",
//                "spesl":["尺寸:45MM",
//                        "程序:德国程序",
//                        " ",
//                        "尺寸:45MM",
//                        "程序:德国程序"],
//        "hasSpe":"1"

public class OrderSucChildBean implements Serializable {
    /**
     * spes is one string joined with semicolons, as in the sample. spesl holds the same specs
     * split into list items, blank items included.
     */
    public String spes;
    /**
     * May hold several SKU ids joined by commas, as the sample shows.
     */
    public String skuId;
    public String totalPrice;
    public String commodityId;
    public String commodityName;
    public String imgUrl;
    public String num;
    public String freight;
    public String price;
    public ArrayList<String> spesl;
    public String hasSpe;
}
