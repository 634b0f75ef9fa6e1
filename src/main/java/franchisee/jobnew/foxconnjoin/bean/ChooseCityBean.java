package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市 (assets/area3.json); list holds its districts and may be null or empty.
 */
public class ChooseCityBean implements Serializable {
    /**
     * Display name only. Unlike ChooseAreaBean, there is no id at this level.
     */
    private String areaName;
    /**
     * Index into it only after TextUtil.isValidate(list).
     */
    private List<ChooseAreaBean> list;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<ChooseAreaBean> getList() {
        return list;
    }

    public void setList(List<ChooseAreaBean> list) {
        this.list = list;
    }
}
