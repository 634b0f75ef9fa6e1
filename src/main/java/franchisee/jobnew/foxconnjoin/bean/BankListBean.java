/*
 * A bank option that pairs a code-like id with its name.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//    id: "01",
//            name: "中国工商银行”

public class BankListBean implements Serializable {

    public String id;
    public String name;
}
