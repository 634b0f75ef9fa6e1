/*
 * One store's group within a confirmed order: store details, amount and freight as Strings, and
 * its item lines in infos.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

//orderAmount: "2000.00",
//        freight: "0",
//        storeId: "24",
//        storeType: "01",
//        storeName: "9001",

//infos
public class OrderSucBean implements Serializable{

    public String orderAmount;
    public String freight;
    public String storeId;
    public String storeType;
    public String storeName;
    public ArrayList<OrderSucChildBean> infos;
}
