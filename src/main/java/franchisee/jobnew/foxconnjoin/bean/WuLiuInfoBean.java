/*
 * Serializable shipment lookup result: carrier, tracking number, signed-for state and an ordered
 * list of tracking entries.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WuLiuInfoBean implements Serializable {

    public String com;                      //公司
    public String nu;                       //单号
    public String state;                    //状态(是否签收)
    public ArrayList<WuLiuInfoChildBean> data;          //物流详情
}
