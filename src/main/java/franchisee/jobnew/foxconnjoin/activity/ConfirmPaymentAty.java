/*
 * Lets the user pick Alipay or WeChat Pay for an order and starts the matching payment. The order
 * id, item count and total come in through the launching intent; the screen shows the count and
 * total. Tapping pay asks the server for signed payment parameters through JsonUtils, with request
 * code 61 or 62. The reply reaches handler, which hands Alipay data to apliyPay (run on a worker
 * thread, its result posted to mHandlerapliy) or WeChat data to wxPay. Only a status of "9000"
 * from the Alipay result opens the success screen and closes this one.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AliPayBean;
import franchisee.jobnew.foxconnjoin.bean.WXPayBean;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.PayResult;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定支付
 */

public class ConfirmPaymentAty extends BaseActivity {

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private View ztlview;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_weixin;
    private ImageView iv_zfb;
    private ImageView iv_wx;
    private TextView tv_heji;
    private TextView tv_money;
    private TextView tv_payment;
    /**
     * Public and static so code outside this class can reach the current instance; it is set in
     * setContentview and never cleared here.
     */
    public static ConfirmPaymentAty confirmPaymentAty;
    /**
     * The order id sent with both payment requests; the pay button does nothing unless
     * TextUtil.isValidate accepts it.
     */
    private String payid;

    /**
     * buyNum and zongJia are shown exactly as received, so a missing extra appears as the text
     * "null".
     */
    private String buyNum;
    private String zongJia;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_confirm_payment);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        confirmPaymentAty = this;
        if (getIntent() != null) {
            payid = getIntent().getStringExtra("payid");
            buyNum = getIntent().getStringExtra("buyNum");
            zongJia = getIntent().getStringExtra("zongJia");
            // Runs before any view exists, and stores the value even when the intent has no
            // "payid" extra.
            SharePreHelper.getIns().saveShrepreValue("payID", payid);
        }

    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_payment.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("确认支付");
        acbar_back_on.setVisibility(View.VISIBLE);
        tv_heji.setText("共" + buyNum + "件商品，合计：");
        tv_money.setText("¥" + zongJia);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.rl_zhifubao:
                iv_zfb.setVisibility(View.VISIBLE);
                iv_wx.setVisibility(View.GONE);
                break;
            case R.id.rl_weixin:
                iv_zfb.setVisibility(View.GONE);
                iv_wx.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_payment:
                // The chosen method is held only in which check icon is visible; if neither is
                // visible, tapping pay sends nothing. The numbers 61 and 62 come back as msg.what,
                // which tells handler which reply it has.
                if (iv_zfb.getVisibility() == View.VISIBLE) {
                    if (TextUtil.isValidate(payid)) {
                        showLoadingDialog();
                        JsonUtils.alipay(context, userBean.franchiseeId, payid, 61, handler);
                    }
                } else if (iv_wx.getVisibility() == View.VISIBLE) {
                    if (TextUtil.isValidate(payid)) {
                        showLoadingDialog();
                        JsonUtils.wxpay(context, userBean.franchiseeId, payid, 62, handler);
                    }
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Example: code "201" with what 61 parses the "data" field into AliPayBean and passes
            // its orderString to apliyPay.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case 61:
                        try {
                            AliPayBean aliPayBean = JSON.parseObject(jsonObject.getString("data"), AliPayBean.class);
                            apliyPay(aliPayBean.orderString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 62:
                        try {
                            WXPayBean wxPayBean = JSON.parseObject(jsonObject.getString("data"), WXPayBean.class);
                            wxPay(wxPayBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                ConfirmPaymentAty.this.netError();
            } else {
                closeLoadingDialog();
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandlerapliy = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort(getApplicationContext(), "支付成功!");
                        startActivity(SuccessfulPaymentAty.class);
                        finish();
                    } else {
                        // A status of "8000" gets its own message and does not open the success
                        // screen; every other status is shown as a failure and logged.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ConfirmPaymentAty.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Log.e("resultStatus:", String.valueOf(resultStatus));
                            Toast.makeText(ConfirmPaymentAty.this, "支付失败!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * The SDK call is synchronous, so it runs on a new thread and its result map is posted to
     * mHandlerapliy tagged with SDK_PAY_FLAG; each call starts a fresh thread.
     */
    private void apliyPay(final String info) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ConfirmPaymentAty.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandlerapliy.sendMessage(msg);

            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private static final String WX_APPID = "YOUR_WX_APP_ID";

    /**
     * Stops with a toast if WeChat is not installed; otherwise it copies the server's signed
     * fields into a PayReq and sends it. The method returns once sendReq is called and does not
     * read the payment outcome.
     */
    private void wxPay(WXPayBean bean) {
        //检查是否安装微信
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, WX_APPID, false);
        mWxApi.registerApp(WX_APPID);
        if (!mWxApi.isWXAppInstalled()) {
            T.showShort(this, "您尚未安装微信");
            return;
        }
        //调用微信
        if (mWxApi != null && bean != null) {
            PayReq req = new PayReq();
            req.appId = bean.appid;
            req.partnerId = bean.partnerid;
            req.prepayId = bean.prepayid;
            req.nonceStr = bean.noncestr;
            req.timeStamp = bean.timestamp;
            // This value is fixed, not taken from the bean.
            req.packageValue = "Sign=WXPay";
            req.sign = bean.sign;
            mWxApi.sendReq(req);
        }
    }
}
