/*
 * Serializable leaf of the province, city, district tree: a district's id and display name, held
 * in ChooseCityBean's list.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

/**
 * 区县 (assets/area3.json)
 */
public class ChooseAreaBean implements Serializable {
    /**
     * Only the district level carries an id; the province and city beans hold just a name and a
     * child list.
     */
    private String id;
    private String areaName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
