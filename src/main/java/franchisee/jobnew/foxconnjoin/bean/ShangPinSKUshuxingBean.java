package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//         "pname": "颜色",
//            "oVal": [{
//        "pVal": "绿色",
//                "pname": "颜色"
//    }

public class ShangPinSKUshuxingBean implements Serializable {
    public String pname;
    /**
     * oVal holds the values for this property, and each value repeats the pname.
     */
    public ArrayList<ShangPinSKUshuxingChildBean> oVal;

}
