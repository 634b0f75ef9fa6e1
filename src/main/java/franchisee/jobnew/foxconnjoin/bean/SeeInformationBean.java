/*
 * Counts of new logistics, notice and system messages, kept as ints that default to zero.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//logisticsNew:物流更新数量,
//        noticeNew:公告更新数量,
//        sysNew:系统消息更新数量}

public class SeeInformationBean implements Serializable {
    public int logisticsNew;
    public int noticeNew;
    public int sysNew;
}
