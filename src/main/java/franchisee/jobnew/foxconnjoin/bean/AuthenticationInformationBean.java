/*
 * Serializable data holder made of plain getter and setter pairs. It joins one record's phone,
 * brand, serial and industry identifiers with a list of AuthenticationAttributeBean entries.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthenticationInformationBean implements Serializable {
    private String id;
    private String phone;
    private String brandName;
    private String serialNumber;
    private String industryId;
    private String brandId;
    /**
     * Null until setList is called. getList returns the same list object, not a copy, so changes
     * made through it show up here.
     */
    private ArrayList<AuthenticationAttributeBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public ArrayList<AuthenticationAttributeBean> getList() {
        return list;
    }

    public void setList(ArrayList<AuthenticationAttributeBean> list) {
        this.list = list;
    }
}
