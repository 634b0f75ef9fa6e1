/*
 * Serializable entry inside a CheckItemBean's list, holding an id, a display name and a string
 * checked flag whose single- or multi-choice rule comes from its group's testingType.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class CheckItemChildBean implements Serializable {
    private String id;
    private String name;
    /**
     * "1" checked, "0" not; defaults to "0" so callers never read null.
     */
    private String checked = "0";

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
        // Any string is stored as given, so passing null here replaces the "0" default with null.
        this.checked = checked;
    }
}
