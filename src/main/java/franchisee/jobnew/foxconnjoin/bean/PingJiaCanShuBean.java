/*
 * Serializable parameter holder for an evaluation: a cid, the text content, two strings for
 * commodity services and delivery speed, and the image URLs. Only setters exist, so values cannot
 * be read back through this class's methods.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.Serializable;

public class PingJiaCanShuBean implements Serializable {
    private String cid;
    private String content;
    private String commodityServices;
    private String deliverySpeed;
    /**
     * Uploaded image URLs joined by commas.
     */
    private String imgs;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommodityServices(String commodityServices) {
        this.commodityServices = commodityServices;
    }

    public void setDeliverySpeed(String deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    /**
     * Pass one string that is already joined with commas; this setter does no joining or trimming.
     */
    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
