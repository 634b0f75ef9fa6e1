/*
 * Storage target settings: the bucket name in backetName, the endpoint, and the nested
 * credentials.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//data={"backetName":"dsds","endPoint":"sds","credentials":{"accessKeyId":"sds","accessKeySecret":"sds","expiration":"sds","securityToken":"sds"}}
public class OssKeyBean implements Serializable{
    public String backetName;
    public String endPoint;
    public OssCredentialsBean credentials;
}
