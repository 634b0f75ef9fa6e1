/*
 * Temporary storage credentials nested inside OssKeyBean: key id, secret, expiry and security
 * token, all Strings.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//    accessKeyId: "YOUR_ACCESS_KEY_ID",
//            accessKeySecret: "YOUR_ACCESS_KEY_SECRET",
//            expiration: "YOUR_EXPIRATION",
//            securityToken: "YOUR_SECURITY_TOKEN"

public class OssCredentialsBean implements Serializable{
    public String accessKeyId;
    public String accessKeySecret;
    /**
     * Stays raw text, so comparing it with the clock needs parsing first.
     */
    public String expiration;
    public String securityToken;
}
