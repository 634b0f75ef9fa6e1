/*
 * One line item of QueRenOrderCanShuBean: commodity id, quantity, hasSpe and skuId, all strings.
 * It has the same fields as TiJiaoOrderCanShuChildBean and is likewise settable only.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class QueRenOrderCanShuChildBean implements Serializable {
    private String commodityId;
    private String num;
    private String hasSpe;
    private String skuId;

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setHasSpe(String hasSpe) {
        this.hasSpe = hasSpe;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
