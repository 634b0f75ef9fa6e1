/*
 * One comment with its author name and avatar URL; imgs holds image URLs that the sample above
 * leaves out.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListChildBean implements Serializable{
    //{content:悟空 ,createTime:,id:评论Id,imgUrl:,name:用户名称,},

    public String content;
    public String createTime;
    public String id;
    public String imgUrl;
    public String name;
    public ArrayList<String> imgs;
}
