/*
 * Wraps a list of comment entries under the result key.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListBean implements Serializable{

    public ArrayList<CommentListChildBean> result;
}
