/*
 * A named category with an id, plus its SpecificAttributesBean entries in li.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//id: "111",
//        "name": "家具",
//        li

public class AuthenticationAttributeBean implements Serializable {
    public String id;
    public String name;
    public ArrayList<SpecificAttributesBean> li;
}
