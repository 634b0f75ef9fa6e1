/*
 * Holds the app's fixed settings: two server base addresses, the Alibaba Cloud OSS bucket, public
 * prefix and endpoint, and integer request codes. A code goes to a request helper together with a
 * Handler and comes back as Message.what, where a switch picks the branch for that reply, as
 * CancelCertificationFragment does with CANCEL_AUTHENTUCATION. The values run from 1 to 76 with
 * each used once, so a new code must take an unused number.
 */
package franchisee.jobnew.foxconnjoin.constant;

/**
 * 配置类
 */
public class Configs {
    /**
     * Nothing in this class ties a request code to API or HOST; the section labels below are the
     * only grouping.
     */
    public static final String API = "http://203.0.113.1:9000/api/main/index";
    /**
     * Second server base, on a different host and port from API.
     */
    public static final String HOST = "http://203.0.113.2:8080/capi";
    /**
     * Bucket name, used together with OSS_ENDPOINT; OSS_HTTP is the matching public https base.
     */
    public static final String OSS_BUCKNAME = "demo-bucket";                   //根目录
    public static final String OSS_HTTP = "https://demo-bucket.example/";
    /**
     * Region endpoint of Alibaba Cloud OSS; the bucket must be in this region for the three
     * settings to agree.
     */
    public static final String OSS_ENDPOINT = "oss-cn-shenzhen.aliyuncs.com";




    /*****************************************HOST方式的接口*****************************************/
    public static final int PAY_SUC                              = 63;              //微信支付成功

    /**
     * Declaration order is not numeric order: this block lists 69 to 76 and then mostly counts
     * down to 5, so scan the whole class before taking a number.
     */
    public static final int MODIFY_CARTS_NUM                     = 69;              //修改购物车数量
    public static final int DELETE_CARTS                         = 70;              //删除购物车商品
    public static final int ORDER_PAYMENT                        = 71;              //订单支付
    public static final int YANCHANG_SHOUHUO                     = 72;              //延长收货
    public static final int SHOUHOU_XIANGQING                    = 73;              //售后详情
    public static final int SHENQING_SHOUHOU                     = 74;              //申请售后
    public static final int DELETE_SYS                           = 75;              //删除系统消息
    /**
     * GET_VERSIONNAME and ABOUT both concern versions but are distinct codes, so each reply
     * reaches its own branch.
     */
    public static final int GET_VERSIONNAME                      = 76;              //检查版本更新
    public static final int SHENQINGSHOUHOU_LIST                 = 67;              //申请售后商品列表
    public static final int SHOUHOUJILU_LIST                     = 68;              //售后记录
    public static final int TIJIAO_PINGJIA                       = 66;              //提交评论
    public static final int ORDER_TOUSU                          = 65;              //订单投诉
    public static final int SHENQING_TUIKUAN                     = 64;              //申请退款
    public static final int WXPAY                                = 62;              //微信支付
    public static final int ALIPAY                               = 61;              //支付宝支付
    public static final int PLACE_ORDER                          = 60;              //下单
    public static final int COMMENT_LIST                         = 59;              //评论列表
    public static final int CONFIRM_ORDER                        = 58;              //订单确认
    public static final int SHANGPIN_DETAILS                     = 57;              //商品详情
    public static final int JOIN_SHOPPING_CART                   = 56;              //加入购物车
    public static final int PRICE_CONDITION                      = 55;              //获取价格跳筛选条件
    public static final int SHANGPIN_LIST                        = 54;              //商品列表
    public static final int TIXING_FAHUO                         = 53;              //提醒发货
    public static final int CANCEL_ORDER                         = 52;              //订单取消
    public static final int CONFIRM_RECEIPT                      = 51;              //确认收货
    public static final int SHANG_CHENG                          = 50;              //商城获取列表
    public static final int MY_ORDER                             = 49;              //我的订单
    public static final int CLASSIFICATYON                       = 48;              //获取品牌分类
    public static final int SELLER_TOKEN                         = 47;
    public static final int DELETE_ORDER                         = 46;              //订单删除
    public static final int ORDER_DETAILS                        = 45;              //订单详情
    public static final int BANNER_DETAILS                       = 44;              //广告详情
    public static final int BANNER_LIST                          = 43;              //广告列表
    public static final int ABOUT                                = 42;              //关于(版本更新)
    public static final int USE_HELP                             = 41;              //使用帮助
    public static final int GET_CODE                             = 40;              //获取验证码
    public static final int SYSTEM_MESSAGE_DETAILS               = 39;              //系统信息详情
    public static final int HAS_READ_INFORMATION                 = 38;              //已读
    public static final int SEE_INFORMATION                      = 37;              //审核还消息
    public static final int INFORMATION_LIST                     = 36;              //审核消息列表
    public static final int OPINION_FEEDBACK                     = 35;              //意见反馈
    public static final int SEARCH_KUAIDI                        = 34;              //搜索快递
    public static final int GET_KUAIDI                           = 33;              //获取物流信息
    public static final int OSS_KEY                              = 32;              //获取key
    public static final int SHOPPING_CART_LIST                   = 31;              //购物车列表
    public static final int BALANCE_LIST                         = 30;              //余额结算信息
    public static final int PERSONAL_CENTER                      = 29;              //加盟商登录信息
    public static final int DELIVER_GOODS                        = 28;              //派送发货
    public static final int KUAIDI_COMPANY                       = 27;              //物流公司列表
    public static final int MODIFY_TIME                          = 26;              //修改时间获取安装员
    public static final int ADD_OR_MODIFY_ADDRESS                = 25;              //添加或者修改地址
    public static final int DELETE_ADDRESS                       = 24;              //删除地址
    public static final int DEFAULT_ADDRESS                      = 23;              //设置默认地址
    public static final int ADDRESS_LIST                         = 22;              //地址列表
    public static final int DELETE_BANKCARD                      = 21;              //删除银行卡
    public static final int BANKCARD_LIST                        = 20;              //绑定银行卡列表
    public static final int ADD_NEWBANK                          = 19;              //添加银行卡
    public static final int BANK_LIST                            = 18;              //银行列表
    public static final int JIAMENGSHANG_INFO                    = 17;              //加盟商信息
    /**
     * The run skips 16 here and 13 and 14 below; those three are declared at the end under the
     * HTTP label.
     */
    public static final int DAI_SHOUHUO                          = 15;              //待收货
    public static final int DAI_DINGJIA                          = 12;              //待定价
    public static final int DAI_FAHUO                            = 11;              //待发货
    public static final int COMPLETE_CERTYFICATION               = 10;              //完善认证
    public static final int CREATE_PICTURES                      = 9;               //生成二维码
    public static final int GET_COMMENT                          = 8;               //获取评语
    public static final int EVALUATION_PRICE                     = 7;
    public static final int CHECK_ITEM                           = 6;               //正在审核的项目
    public static final int AUTHENTUCATION_INFORMATION           = 5;               //认证信息


    /**HTTP方式的接口*/
    public static final int CANCEL_RENZHENG                      = 4;
    /**
     * CancelCertificationFragment passes this as the request code and switches on it in its
     * Handler, so both places must keep the same constant.
     */
    public static final int CANCEL_AUTHENTUCATION                = 3;
    public static final int DAI_AUTHENTUCATION                   = 2;
    /**
     * No code is 0, the value what holds in a Message where it was never set, so such a message
     * matches no case.
     */
    public static final int FRANCHISEE_LOGIN                     = 1;
    /**HTTP方式的接口*/
    public static final int YI_WANCHENG                          = 16;               //已完成
    /**HTTP方式的接口*/
    public static final int QUXIAO_FABU                          = 13;
    /**HTTP方式的接口*/
    public static final int ZAISHOU                              = 14;

}
