package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//{
//	"id": "111",
//		"title": 标题,
//		"content": 内容
//}
public class AboutOrUseHelpBean implements Serializable{
    /**
     * Field names must match the id, title and content keys in the sample above.
     */
    public String id;
    public String title;
    public String content;

}
