/*
 * Write-only parameter holder for an order: a store id, an address id and a list of
 * TiJiaoOrderCanShuChildBean line items. Fields are set through setters only and cannot be read
 * back through methods.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TiJiaoOrderCanShuBean implements Serializable {
    private String storeId;
    private String addrId;
    private ArrayList<TiJiaoOrderCanShuChildBean> infos;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public void setInfos(ArrayList<TiJiaoOrderCanShuChildBean> infos) {
        this.infos = infos;
    }
}
