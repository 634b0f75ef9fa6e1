/*
 * One message entry with every field as a String; read state is a code string, not a boolean.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//id:资讯Id,
//title:标题,
//        content:正文,
//        img_path:图路径,
//        orderId:订单Id,
//        waybill:快递单号,
//        remark:备注,
//        isread:是否已读（01:否  02:是,
//        createTime:创建时间}

public class InformationListChildBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String img_path;
    /**
     * Spelled order_id here, while the sample lists orderId.
     */
    public String order_id;
    public String waybill;
    public String remark;
    public String isread;
    public String createTime;
    public String assessmentorderId; //估价订单id
}
