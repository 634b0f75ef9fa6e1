/*
 * Serializable system-message detail; isread holds "0" or "1" as text, and every other value is a
 * plain String.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class SysMessageDetailsBean implements Serializable{

    public String id;          //ID
    public String imgPath;              //图片
    public String title;                //信息简介
    public String content;              //内容说明
    public String url;                  //一个图片url
    public String createTime;           //时间
    public String isread;               //是否已读（0 未读，1已读）
}
