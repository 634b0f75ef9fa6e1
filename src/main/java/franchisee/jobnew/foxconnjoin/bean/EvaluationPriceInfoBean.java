/*
 * Quote request holder with four private String fields, exposed through plain getters and setters
 * that neither validate nor copy.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class EvaluationPriceInfoBean implements Serializable {
    /**
     * properties : 报价条件,分类
     * brandId : 径之下
     * serialNumber :
     * list : [{"price":"价格","properties":"12月12日"},
     * {"price":"","properties":""}]
     */

    private String properties;
    private String brandId;
    private String serialNumber;
    /**
     * The sample shows an array of price and properties pairs, but here it stays a single String;
     * any parsing of entries happens outside this class.
     */
    private String list;

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

}
