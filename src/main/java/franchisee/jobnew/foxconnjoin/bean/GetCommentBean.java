/*
 * The field news stands where the sample shows new, which is a reserved word in Java.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//        new: 公司名称,
//        str: "1.交货不给力;1.交货不给力;",

public class GetCommentBean implements Serializable {

    public String news;
    public String str;
    public String newStr;
}
