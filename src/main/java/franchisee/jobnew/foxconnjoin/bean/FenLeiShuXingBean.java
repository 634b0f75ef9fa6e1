/*
 * A category with an id and name, plus its attribute entries in li, each carrying a hedge ratio.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//id: "111",
//        "name": "家具",
//        li

public class FenLeiShuXingBean implements Serializable {
    public String id;
    public String name;
    public ArrayList<FenLeiShuXingChildBean> li;
}
