/*
 * Shows the delivery name, phone, address and paid amount of a finished payment. setContentview
 * reads the payment id from shared preferences. initializeData requests the details only if that
 * id is valid, and the handler fills the four text views from the PAY_SUC response. The view-order
 * button opens PeiJianOrderAty with a "chakandingdan" extra of "2".
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.PaySucBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功
 */

public class SuccessfulPaymentAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView tv_ViewOrder;
    /**
     * Holds the most recent instance, assigned in setContentview.
     */
    public static SuccessfulPaymentAty successfulPaymentAty;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_money;
    private String payid;


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_successful_payment);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        successfulPaymentAty = this;
        // Read here so it is ready when initializeData decides whether to send the request; it
        // falls back to "" when nothing is stored under "payID".
        payid = SharePreHelper.getIns().getShrepreValue("payID", "");
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        tv_ViewOrder = (TextView) findViewById(R.id.tv_ViewOrder);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_ViewOrder.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("付款成功");
        acbar_back_on.setVisibility(View.VISIBLE);
        // Without a valid id no request or dialog is started, and the text views keep whatever the
        // layout gives them.
        if (TextUtil.isValidate(payid)) {
            showLoadingDialog();
            JsonUtils.paySuc(context, userBean.franchiseeId, payid, Configs.PAY_SUC, handler);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_ViewOrder:
                Intent intent = new Intent(this, PeiJianOrderAty.class);
                // Passes "2" under "chakandingdan" to the order screen.
                intent.putExtra("chakandingdan", "2");
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the same Object[] {JSONObject, status} contract as the other screens. Only what code PAY_SUC
     * is handled on success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // A "201" status closes the dialog; PAY_SUC is the only what code acted on, so any
            // other code just closes it.
            if (msgCode.equals("201")) {// 成功
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.PAY_SUC:
                        try {
                            // A missing "data" key or unparsable JSON is caught below, leaving the
                            // text views unchanged.
                            PaySucBean bean = JSON.parseObject(jsonObject.getString("data"), PaySucBean.class);
                            if (bean != null) {
                                tv_name.setText("收货人：" + bean.deliveryName);
                                tv_phone.setText(bean.phoneNum);
                                tv_address.setText(bean.address);
                                // The amount is shown as sent with a yen sign in front, e.g. a
                                // paymoney of "99.00" shows as "¥99.00".
                                tv_money.setText("¥" + bean.paymoney);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            } else if (msgCode.equals("-1")) {
                // A "-1" status is a network failure and is handled by netError rather than by a
                // server message.
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // Server errors show "codeTxt"; if that key is missing the JSONException is
                    // caught and nothing is shown.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
