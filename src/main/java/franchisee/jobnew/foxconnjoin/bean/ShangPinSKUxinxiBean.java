package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//merchantSku;商品子规格
//"merchantSku": [
// {
//    "price":100.00,
//    "id": "8aaa8aaa5ce47fe4015ce47fe4400000",
//    "num":5,
//    "skuName": null,
//    "properties": "尺寸:3;颜色:绿色;"
//    },

public class ShangPinSKUxinxiBean implements Serializable {
    public String price;
    public String id;
    /**
     * num is the stock of this SKU as an int. price is a decimal string.
     */
    public int num;
    public String skuName;
    public String properties;
}
