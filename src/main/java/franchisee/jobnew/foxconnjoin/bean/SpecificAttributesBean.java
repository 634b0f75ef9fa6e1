/*
 * Serializable selectable attribute: id, display name and a string checked flag. Unlike
 * CheckItemChildBean, checked has no default and starts as null, which by its own rule counts as
 * not selected.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class SpecificAttributesBean implements Serializable {
    private String id;
    private String name;
    /**
     * "1" selected, anything else not.
     */
    private String checked;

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

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
