/*
 * Key and label pair that describes one advertisement type.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class BannerAdverTypeBean implements Serializable{
    public String key;
    public String value;
}
