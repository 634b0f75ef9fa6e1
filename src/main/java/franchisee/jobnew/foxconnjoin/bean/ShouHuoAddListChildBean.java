package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//        id	收货地址id
//        name	收货人姓名
//        phone	收货人手机号
//        defaultPath	是否默认地址（是）
//        detailedPath	收货人详细地址
//        zipcode	邮编
//        provincialCity	省市

public class ShouHuoAddListChildBean implements Serializable {
    public String id;
    public String name;
    public String phone;
    /**
     * defaultPath marks whether this is the default address.
     */
    public String defaultPath;
    public String detailedPath;
    public String zipcode;
    public String provincialCity;
}
