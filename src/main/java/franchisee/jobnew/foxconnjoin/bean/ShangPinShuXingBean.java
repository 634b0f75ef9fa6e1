/*
 * One product property, stored as a name and value pair.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{"pname": "品牌","pVal": "日程2"},

public class ShangPinShuXingBean implements Serializable{
    public String pname;
    public String pVal;
}
