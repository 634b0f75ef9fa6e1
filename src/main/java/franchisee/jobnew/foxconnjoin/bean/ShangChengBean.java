package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class ShangChengBean implements Serializable{
//    id : 商品分类ID,
//            level : 分类层级,
//            name : 名字,
//            parentId : 父级ID,
//            imgUrl : 图标

    public String id;
    public String level;
    public String name;
    /**
     * parentId links this category to its parent. level gives its depth.
     */
    public String parentId;
    public String imgUrl;
}
