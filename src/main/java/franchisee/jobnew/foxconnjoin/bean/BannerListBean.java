package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class BannerListBean implements Serializable{
//    "content": "",
//            "id": "8aaa8aaa5cd13af4015d1403084d001c",
//            "img_path": "advertisement/ios/20180817/153458234105357699.png",
//            "remake": "日",
//            "title": "为系统写测试",
//            "url": "",
//            "adver_type": "04",
//            "resource_id": ""
    public String content;
    public String id;
    public String img_path;
    public String remake;
    public String title;
    public String url;
    public String adver_type;
    public String resource_id;
}
