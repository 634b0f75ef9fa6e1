/*
 * Loads one order's detail from the server for the id passed in the intent extra "aId" and shows
 * its delivery, store, price and time fields plus a list of its items. Replies come back on the
 * handler: the ORDER_DETAILS reply fills the header views and the item list. The SHENQING_SHOUHOU
 * reply only shows the server's message. The item adapter reads the status text already set on
 * orderstatu to decide per row whether to offer an after-sales button. Each button sends that
 * item's id to JsonUtils.shenqingShouHou with this same handler.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.OrderDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.OrderDetailsChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one order's detail and lets each item of a completed order request after-sales; the detail
 * reply comes back as ORDER_DETAILS and the after-sales reply as SHENQING_SHOUHOU.
 */
public class MyOrderShenQingShouHouDetailsAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    /**
     * Stays empty unless the intent carries "aId"; initializeData only requests the detail when
     * TextUtil.isValidate accepts this value.
     */
    private String aId = "";
    /**
     * Every reply arrives as msg.obj = Object[]{JSONObject, code}; msg.what is the request tag
     * passed to JsonUtils. The code picks the branch: "201" success, "-1" network failure,
     * anything else shows the server's "codeTxt".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // The loading dialog is closed in every branch, so each request that opened it gets it
            // closed whatever the reply code.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS://选择部件申请售后订单详情
                        try {
                            OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // The adapter is attached to the list only once a detail reply
                                // parses, so before that the list shows nothing.
                                shoplistview.setAdapter(adapter);
                                adapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址："+orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                // getView switches on this text, so stateStr decides which rows
                                // get the after-sales button.
                                orderstatu.setText(orderDetailsBean.stateStr);
                                zongjia.setText("¥"+orderDetailsBean.money);
                                yunfei.setText("¥"+orderDetailsBean.freight);
                                shifukuan.setText("¥"+orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);
                                // These three views are hidden whenever a detail reply is shown,
                                // whatever the order's state.
                                tv1.setVisibility(View.GONE);
                                tv2.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing "data" key leaves the screen as it was,
                            // with only a stack trace.
                            e.printStackTrace();
                        }
                        break;
                    // Only the server's "data" text is shown; the item list is not reloaded, so
                    // buttons stay as they were drawn.
                    case Configs.SHENQING_SHOUHOU://选择部件申请售后
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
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
    private TextView shouhuoName;
    private TextView dianhau;
    private TextView address;
    private TextView orderstatu;
    private TextView storename;
    private NoScrollListView shoplistview;
    private TextView yunfei;
    private TextView shifukuan;
    private TextView zongjia;
    private TextView bianhao;
    private TextView shijian;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    /**
     * Starts with no data; rows come from setList in the ORDER_DETAILS branch.
     */
    private BaseListAdapter<OrderDetailsChildBean> adapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_details, null);
            }
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            TextView tv_anniu = ViewHolder.get(convertView, R.id.tv_anniu);
            OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥"+orderDetailsChildBean.price);
            // Only the "交易完成" (transaction complete) status is handled. For any other status this
            // method does not touch the button's visibility.
            switch (orderstatu.getText().toString()){
                case "交易完成":
                    // Items whose order_item_status is "0" get the button. Any other value hides
                    // it, which also clears a button left on a recycled row.
                    if(orderDetailsChildBean.order_item_status.equals("0")){
                        tv_anniu.setVisibility(View.VISIBLE);
                        tv_anniu.setText("申请售后");
                        // A new listener is set on every bind, so a recycled row always submits
                        // the item it currently shows.
                        tv_anniu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadingDialog();
                                // Sends the item's own id, not the order id. The SHENQING_SHOUHOU
                                // tag routes the reply to the toast case of the handler.
                                JsonUtils.shenqingShouHou(context, userBean.franchiseeId, orderDetailsChildBean.id, Configs.SHENQING_SHOUHOU, handler);
                            }
                        });
                    }else {
                        tv_anniu.setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_order_details);
        // Registers the screen with ExitApplication's activity list.
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the empty default.
            aId = getIntent().getStringExtra("aId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        shouhuoName = (TextView) findViewById(R.id.shouhuoName);
        dianhau = (TextView) findViewById(R.id.dianhau);
        address = (TextView) findViewById(R.id.address);
        storename = (TextView) findViewById(R.id.storename);
        orderstatu = (TextView) findViewById(R.id.orderstatu);
        zongjia = (TextView) findViewById(R.id.zongjia);
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        bianhao = (TextView) findViewById(R.id.bianhao);
        shijian = (TextView) findViewById(R.id.shijian);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        shoplistview = (NoScrollListView) findViewById(R.id.shoplistview);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KitKat and later the spacer view is sized to the status bar height so content sits
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("申请售后详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        // The user must be loaded before the request, since its franchiseeId is sent with it.
        userBean = UserInfoUtil.getUserBean(context);
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // The ORDER_DETAILS tag routes the reply to the detail case of the handler.
            JsonUtils.peijianOrderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has a listener here, so that is the only id handled.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
