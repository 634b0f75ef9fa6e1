/*
 * Serializable holder of the fields a WeChat Pay request takes, all kept as Strings, the timestamp
 * included.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class WXPayBean implements Serializable {

    public String appid;                    //APPID
    public String noncestr;                 //随机字符串
    public String partnerid;
    public String prepayid;                 //订单号
    public String sign;                     //签名
    public String timestamp;                //时间戳
}
