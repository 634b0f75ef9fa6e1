/*
 * One page of balance records plus its paging counters, all kept as Strings.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//{result:[{money:订单金额,name:名字,orderId:订单编号,time:订单时间,type:01:赚取,02:支出,03:抵用券}],
//fullListSize:订单的总记录数,
//        numberOfElements:返回的订单的真实记录数,
//        objectsPerPage:我返回给你的分页的记录数,
//        pageNumber:我返回给你的分页的页数}
public class BalanceListPageBean implements Serializable{

    /**
     * The sample's numberOfElements has no matching field here, so that value is not kept.
     */
    public ArrayList<BalanceListPageDetailsBean> result;
    public String fullListSize;
    public String objectsPerPage;
    public String pageNumber;
}
