package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class SearchKuaiDiBean implements Serializable{
//    id: 89,
//            name: "顺丰",
//            code: "SFEXPRESS"
    public String id;
    public String name;
    /**
     * Holds the courier's id, name and code, for example SFEXPRESS.
     */
    public String code;
}
