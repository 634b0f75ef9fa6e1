/*
 * Serializable account record of the logged-in franchisee. It holds identity, avatar, messaging
 * token, signature and registration fields as Strings, plus an int unread-message count where 0
 * means none.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    public String accountName;                  //用户名
    public String accountNumber;                //用户账号
    public String headPortrait;                 //用户头像
    public String warZone;                      //所属战区
    public String rongyunToken;                 //融云token
    public String verificationCode;             //验证码(注册和忘记密码需传入)
    public String sign;                         //数字签名
    public String franchiseeId;                 //加盟商ID
    public String managerId;                    //客户经理id(注册时上传)
    public int count;                       // 消息数量 0没有消息
}
