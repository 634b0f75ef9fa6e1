/*
 * One payout account record; type is a code string that tells WeChat, Alipay and bank card
 * accounts apart.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{  bankName:开户地,
//        id:主键id,
//        number:银行卡号,
//        type:银行卡类型（01:微信，02:支付宝，03:银行卡）}

public class BankCardInfoBean implements Serializable {

    public String id;
    public String number;
    public String bankName;
    public String type;
    public String imgPath;

}
