/*
 * Wraps the list of message entries under the result key.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InformationListBean implements Serializable{
    public ArrayList<InformationListChildBean> result;
}
