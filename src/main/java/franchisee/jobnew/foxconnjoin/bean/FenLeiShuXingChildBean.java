/*
 * One category attribute; hedgeRatio is kept as text, not as a number.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//id:品类属性Id,
//hedgeRatio:保值率,
//name:属性名称}

public class FenLeiShuXingChildBean implements Serializable {
    public String id;
    public String hedgeRatio;
    public String name;
}
