package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//    errInfos:[{}],
//        suc:[]
//        "checkSuc": "100",
//        "totalFreight": "0.00",
//        "totalOrderAmount": "1500.00",
//        "deaddr":{“name”:收货人,”phone”:联系方式,”provincialCity”:省市,”detailedPath”:完成地址,”addrId”:Id},

public class ConfirmOrderBean implements Serializable {
//    "checkSuc": "100",
//            "totalFreight": "10.00",
//            "totalOrderAmount": "1500.00",
//            "deaddr": {
//        "detailedPath": 详细地址,
//                "name": 收货人,
//                "phone": 联系方式,
//                "addrId": "169",
//                "provincialCity": "北京市市辖区海淀区"
//    },
//        "errInfos": [],
//        "carIds": "880,879,878,877,64,63",
//            "suc": [
//    {
//        "orderAmount": "2000.00",
//            "freight": "0",
//            "storeId": "24",
//            "storeType": "01",
//            "storeName": "9001",
//            "infos": [
//        {
//            "spes": "尺寸:45MM;程序:德国程序;;尺寸:45MM;程序:德国程序;",
//                "skuId": "8aaa8aaa5ebcbf21015ee4689dd5021b,8aaa8aaa5ebcbf21015ee4689dd5021a",
//                "totalPrice": "1500.00",
//                "commodityId": "11",
//                "commodityName": "预定义 123251 WATCH",
//                "imgUrl": "advertisement/iOS/20180611/152849294097909787.png",
//                "num": "1",
//                "freight": "10",
//                "price": "1500.00",
//                "spesl": [
//            "尺寸:45MM",
//                    "程序:德国程序",
//                    " ",
//                    "尺寸:45MM",
//                    "程序:德国程序"
//            ],
//            "hasSpe": "1"
//        }
//        ]
//    }
//        ]

    public OrderAddBean deaddr;
    /**
     * Amounts such as totalFreight are decimal strings, for example "10.00". Parse them before
     * adding.
     */
    public String checkSuc;
    public String totalFreight;
    public String totalOrderAmount;
    /**
     * errInfos lists the stores that failed the check and suc lists the stores that passed. Either
     * list may be empty.
     */
    public ArrayList<OrderFailBean> errInfos;
    public ArrayList<OrderSucBean> suc;
    /**
     * carIds is a comma-separated list of cart ids, for example "880,879".
     */
    public String carIds;
}
