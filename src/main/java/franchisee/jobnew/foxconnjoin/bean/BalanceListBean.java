/*
 * Wallet summary: the user id, the balance as text, and one page of transactions in page.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{ id:用户id,
//        page:{result:[
//	        {money:订单金额,name:名字,orderId:订单编号,time:订单时间,type:01:赚取,02:支出,03:抵用券,id:主键}]},
//wallet:用户余额}
public class BalanceListBean implements Serializable{
    public String id;
    public BalanceListPageBean page;
    public String wallet;
}
