/*
 * Seller name plus a token; the sample calls that key rongyunToken.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//"rongyunToken": 融云toke
//"name":商户R123
public class SellerBean implements Serializable{
    public String token;
    public String name;
}
