/*
 * One balance transaction record; money and type are both Strings, and type holds a code such as
 * 01.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{money:订单金额,name:名字,orderId:订单编号,time:订单时间,type:01:赚取,02:支出,03:抵用券}
public class BalanceListPageDetailsBean implements Serializable{
    public String money;
    public String name;
    public String orderId;
    public String time;
    public String type;
    public String id;
}
