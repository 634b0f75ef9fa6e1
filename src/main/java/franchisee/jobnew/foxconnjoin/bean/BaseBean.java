/*
 * num defaults to 0 until something assigns a status code.
 */
package franchisee.jobnew.foxconnjoin.bean;

public class BaseBean {
    //（所需数据格式）。其中num是响应状态码；
    public int num = 0;
}
