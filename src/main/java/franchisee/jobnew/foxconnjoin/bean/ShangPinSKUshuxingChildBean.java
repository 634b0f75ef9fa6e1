/*
 * Serializable value entry with an id (vid), a display name (vname) and a string isChoose flag.
 * All three are plain strings with getters and setters, and isChoose stays null until it is set.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class ShangPinSKUshuxingChildBean implements Serializable {
    private String vid;
    private String vname;
    /**
     * "true" marks the pre-selected value.
     */
    private String isChoose;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }
}
