/*
 * Pairs a local file with its storage key, which is an empty string unless the two-argument
 * constructor sets it.
 */
package franchisee.jobnew.foxconnjoin.bean;

import java.io.File;

public class UpFileBean {
    public String key           = "";                   //OSS上传图片上去后返回的路径
    public File file;
    public UpFileBean(){}
    public UpFileBean(String key, File file) {
        this.key = key;
        this.file = file;
    }
}
