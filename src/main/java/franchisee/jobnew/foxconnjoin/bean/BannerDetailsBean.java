package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class BannerDetailsBean implements Serializable{
//    "id": "8aaa8aaa5cd13af4015d1403084d001c",
//            "title": "为系统写测试",
//            "content": "",
//            "adverType": {
//        "key": "04",
//                "value": "公告"
//    },
//        "resourceId": "",
//            "rank": "日",
//            "url": "",
//            "createTime": "2018-08-17 09:18:04",
//            "updateTime": "2018-08-17 09:18:10",
//            "imgPath": "advertisement/ios/20180817/153458234105357699.png"

    public String id;
    public String title;
    public String content;
    /**
     * adverType is a nested key/value object here. BannerListBean instead carries a flat
     * adver_type code.
     */
    public BannerAdverTypeBean adverType;
    public String resourceId;
    public String rank;
    public String url;
    public String createTime;
    public String updateTime;
    /**
     * imgPath is a relative path, as in the sample.
     */
    public String imgPath;
}
