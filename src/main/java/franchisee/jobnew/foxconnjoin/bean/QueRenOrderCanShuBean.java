/*
 * Write-only parameter holder pairing a store id with a list of QueRenOrderCanShuChildBean line
 * items; only setters exist, so fields cannot be read back through methods.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QueRenOrderCanShuBean implements Serializable {
    private String storeId;
    private ArrayList<QueRenOrderCanShuChildBean> infos;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setInfos(ArrayList<QueRenOrderCanShuChildBean> infos) {
        this.infos = infos;
    }
}
