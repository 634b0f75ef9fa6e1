/*
 * Serializable top level of the area tree: a province name and its cities, each of which holds its
 * districts; as an IPickerViewData it supplies the picker's row text.
 */
package franchisee.jobnew.foxconnjoin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 省份 (assets/area3.json); the picker shows areaName.
 */
public class ChooseProvinceBean implements IPickerViewData, Serializable {
    private String areaName;
    /**
     * Cities of this province in the order the data supplies them; each ChooseCityBean in turn
     * holds its districts.
     */
    private List<ChooseCityBean> list;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<ChooseCityBean> getList() {
        return list;
    }

    public void setList(List<ChooseCityBean> list) {
        this.list = list;
    }

    /**
     * Returns the same value as getAreaName, so the picker row and the stored name always match.
     */
    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
