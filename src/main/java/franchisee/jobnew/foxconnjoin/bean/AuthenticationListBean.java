package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//   {result:[
//	        {
//	        nickName:品牌名,
//            imgPath:品牌图标,
//            state:认勤状态,
//            stateStr:勤认签核状态描述,
//            mode:对接方式,
//            modeStr:对接方式的描述,
//            reservaTime:（预对接时间）,
//            expressType:（快递类型 01:上门取件,02:送货入库）,
//            waybill:快递单号,
//            userSysOffer:用户对系统的评分（0-5）,
//            appUserId:用户Id,
//            zsts:赚钱天数(当状态为已完成后才显示数值),
//            id:品牌证明Id,
//            imgPath:图片路径,
//            brName:品牌名称
//         presentationPath:展示图,
//            propertiesName:自定义品类属性
//        }]
//        }

public class AuthenticationListBean implements Serializable {
    /**
     * Wrapper for the result array in the sample. Each element is one brand authentication record,
     * and the list may be empty.
     */
    public ArrayList<AuthenticationListChildBean> result;
}
