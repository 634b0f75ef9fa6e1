package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class JiaMengShangInfoBean implements Serializable{
    //{headPath:路径,
//id:id,
//nickName:昵称,
//rongyunToken:融云Token,
//sexType:性别 01:男,
//birthday:生日,
//idNumber:省份证号,
//username:手机号}
    public String headPath;
    public String id;
    public String nickName;
    /**
     * This is the Rongyun token used for instant messaging.
     */
    public String rongyunToken;
    /**
     * Per the sample, 01 means male.
     */
    public String sexType;
    public String birthday;
    public String idNumber;
    public String username;
}
