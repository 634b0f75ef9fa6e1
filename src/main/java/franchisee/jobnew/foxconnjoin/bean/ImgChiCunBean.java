/*
 * Image path with its height and width kept as strings, such as 468 by 627 in the sample; parse
 * them before sizing.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

//"imgs": [
//    {"url":"advertisement/iOS/20180611/152849294097909787.png","height":"468","width":"627"},
//    {"url":"advertisement/iOS/20180611/152849294097909787.png","height":"468","width":"627"}
//],

public class ImgChiCunBean implements Serializable {
    public String url;
    public String height;
    public String width;
}
