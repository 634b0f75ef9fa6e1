/*
 * Courier company entry with an id, a short code and a display name, all Strings.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class KuaiDiCompanyBean implements Serializable{
    //    id: "120",
    //            code: "END",
    //            name: "END"
    public String id;
    public String code;
    public String name;
}
