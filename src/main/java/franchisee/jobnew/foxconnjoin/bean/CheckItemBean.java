/*
 * Serializable group of check items: an id and name, a testingType that decides whether the
 * children allow one or many choices, and the children themselves, each carrying its own checked
 * flag.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckItemBean implements Serializable {
    private String id;
    private String name;
    /**
     * "function" marks a multi-choice group; anything else is single-choice.
     */
    private String testingType;
    /**
     * Children in display order; the field is null until setList is called, so readers should
     * check before iterating.
     */
    private ArrayList<CheckItemChildBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestingType() {
        return testingType;
    }

    public void setTestingType(String testingType) {
        this.testingType = testingType;
    }

    public ArrayList<CheckItemChildBean> getList() {
        return list;
    }

    public void setList(ArrayList<CheckItemChildBean> list) {
        this.list = list;
    }
}
