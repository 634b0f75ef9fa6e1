package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{storeName:商铺名称,
//isfollow:是否被关注，,
//        merName:商品名称,
//freight:0.00运费，String,
//storeId:商铺ID,
//id:商品ID,
//        remark:商品备注,
//        price:商品价格,
//        imgUrl:商品图片,
//        propertyArr:[{oVal:[{pVal:属性单元,pname:属性},]}],
//        spe:1是0否有规格 }

public class ShangPinDetailsBean implements Serializable {
//{
//    "storeName": "",
//        merName: "商品测试",
//    freight;商品运费
//    hedgeratio:保值率,
//    id: 17,
//    "skuProperties": [
//    {
//        "pname": "颜色",
//            "oVal": [
//        {
//            "pVal": "绿色",
//                "pname": "颜色"
//        },
//        {
//            "pVal": "红色",
//                "pname": "颜色"
//        }
//        ]
//    },
//    {
//        "pname": "尺寸",
//            "oVal": [
//        {
//            "pVal": "3",
//                "pname": "尺寸"
//        },
//        {
//            "pVal": "5",
//                "pname": "尺寸"
//        },
//        {
//            "pVal": "7",
//                "pname": "尺寸"
//        }
//        ]
//    }
//    ],
//    "imgUrl": "",
//        hasSpe;规格 0表示没有规格，属性就做展示即可 1表示有规格，并且是选择判断说属性规格的，影响商品的帅选
//    price: 0,
//    isfollow: 0,// 0未关注，1已关注
//    storeId: 0,
//    "slogan"商品备注
//
//    merchantSku;商品子规格
//            "merchantSku": [
//    {
//        "price":100.00,
//            "id": "8aaa8aaa5ce47fe4015ce47fe4400000",
//            "num":5,
//            "skuName": null,
//            "properties": "尺寸:3;颜色:绿色;"
//    },
//    {
//        "price":xx.00,
//            "id": "8aaa8aaa5ce47fe4015ce47fe4500001",
//            "num":5,
//            "skuName": null,
//            "properties": "尺寸:5;颜色:绿色;"
//    }
//    ]
//
//
//    property;
//            property: [
//    {"pname": "品牌","pVal": "日程2"},
//    {"pname": "型号","pVal": "dasdff"},
//    ]
//}
    public String storeName;
    public String merName;
    public ArrayList<String> img_urls;
    public String price;
    public String id;
    public String storeId;
    /**
     * Each entry lists the selectable values for one property name.
     */
    public ArrayList<ShangPinSKUshuxingBean> skuProperties;
    /**
     * Per the sample, 0 means not followed and 1 means followed.
     */
    public String isfollow;
    //用于判端是否有规格属性，0表示没有，1表示有
    public String hasSpec;
    public ArrayList<ShangPinShuXingBean> property;
    /**
     * Each SKU's properties string, for example "尺寸:3;颜色:绿色;", must match a combination of the
     * skuProperties values.
     */
    public ArrayList<ShangPinSKUxinxiBean> merchantSku;

    public ArrayList<ImgChiCunBean> imgs;
    public String freight;
    public String details;
    public String slogan;
    /**
     * stock is an int, while price is a string.
     */
    public int stock;

    public String sales;//商品销量
}
