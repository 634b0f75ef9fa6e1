/*
 * One entry of a brand-authentication list. Every field is a String, including numeric-looking
 * values such as the rating and the day count.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{
//        nickName:品牌名,
//        imgPath:品牌图标,
//        state:认勤状态,
//        stateStr:勤认签核状态描述,
//        mode:对接方式,
//        mode-Str:对接方式的描述,
//        reserva-Time:（预对接时间）,
//        expressType:（快递类型 01:上门取件,02:送货入库）,
//        waybill:快递单号,
//        user-SysOffer:用户对系统的评分（0-5）,
//        appUserId:用户Id,
//        zsts:赚钱天数(当状态为已完成后才显示数值),
//        id:品牌证明Id,
//        imgPath:图片路径,
//        brName:品牌名称
//        presentationPath:展示图,
//        propertiesName:自定义品类属性
//        },

public class AuthenticationListChildBean implements Serializable {
    public String id;
    public String nickName;
    public String imgPath;
    public String state;
    public String stateStr;
    public String mode;
    public String modeStr;
    public String reservaTime;
    public String expressType;
    public String waybill;
    /**
     * Kept as a String, so callers must parse it before comparing it against the 0 to 5 range.
     */
    public String userSysOffer;
    public String appUserId;
    public String zsts;
    public String brName;
    public String presentationPath;
    /**
     * Unlike presentationPath, this field has no entry in the key list above.
     */
    public String presentationUrl;
    public String propertiesName;
}
