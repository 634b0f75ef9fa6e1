/*
 * Wraps the saved delivery addresses under the result key.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShouHuoAddListBean implements Serializable{
    public ArrayList<ShouHuoAddListChildBean> result;
}
