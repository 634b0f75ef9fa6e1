/*
 * Serializable single tracking entry of a shipment, holding its time, date, text and location as
 * Strings.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class WuLiuInfoChildBean implements Serializable{

    public String time;                     //详情时间
    public String ftime;                    //详情日期
    public String context;                  //内容
    public String location;                 //物流所在地
}
