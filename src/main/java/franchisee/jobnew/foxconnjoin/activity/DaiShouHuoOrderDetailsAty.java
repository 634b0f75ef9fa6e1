/*
 * Shows the details of one order awaiting receipt, using the order id passed in as the "aId"
 * intent extra. setContentview stores that id, and initializeData sends one details request with
 * it, but only when TextUtil.isValidate accepts the id; otherwise the screen keeps its layout
 * text. The shared handler receives the response. It fills the recipient, store, price,
 * order-number and time fields, passes the order's line items to daishouhuoOrderAdapter, and turns
 * tv1 into a link to the logistics screen. aId must be set before initializeData runs, because
 * that is the value it checks.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
 * 待收货订单详情
 */
public class DaiShouHuoOrderDetailsAty extends BaseActivity {
    /**
     * Views bound in initializeViews. tv1, tv2 and tv3 are reused by the handler: tv1 becomes the
     * "查看物流" (view logistics) link and the other two are hidden.
     */
    private TextView
            orderstatu;
    private TextView shouhuoName;
    private TextView dianhau;
    private TextView address;
    private TextView storename;
    private TextView zongjia;
    private TextView yunfei;
    private TextView shifukuan;
    private TextView bianhao;
    private TextView shijian;
    private NoScrollListView shoplistview;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView shijiyunfei;
    /**
     * Row holding the actual-freight value. initializeData makes it visible because this screen
     * fills shijiyunfei from the order's actualfreight.
     */
    private LinearLayout ll_shijiyunfei;
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_order_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // A missing extra makes getStringExtra return null, which replaces the empty default. The
        // TextUtil.isValidate check in initializeData is what decides whether a request is sent.
        if (getIntent() != null)
            aId = getIntent().getStringExtra("aId");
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
        ll_shijiyunfei = (LinearLayout) findViewById(R.id.ll_shijiyunfei);
        shijiyunfei = (TextView) findViewById(R.id.shijiyunfei);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KitKat and later, the spacer view is resized to the status-bar height so the title
        // bar sits below the status bar. On older versions the spacer keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("待收货详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        // userBean must be loaded before the request, because its franchiseeId is sent along with
        // aId.
        userBean = UserInfoUtil.getUserBean(context);
        ll_shijiyunfei.setVisibility(View.VISIBLE);
        shijiyunfei.setVisibility(View.VISIBLE);
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // Request code ORDER_DETAILS must match the case in the handler, or the response is
            // ignored after the dialog closes.
            JsonUtils.orderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }


    private String aId = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is expected to carry an Object[] with the response JSON at index 0 and
            // the status string at index 1. Any other shape fails these casts.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            // msgCode.equals would throw if objs[1] were null; the status code has to be a
            // non-null string.
            if (msgCode.equals("201")) {
                // Every branch closes the loading dialog opened in initializeData, so it is
                // dismissed whatever status comes back.
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS: {
                        try {
                            // fastjson parses the "data" field into the bean. A missing field or
                            // malformed JSON throws, the catch below swallows it, and the views
                            // stay as they were.
                            final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // The adapter is attached only once data exists. setList then
                                // hands it the order's details list, one row per item.
                                shoplistview.setAdapter(daishouhuoOrderAdapter);
                                daishouhuoOrderAdapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shijiyunfei.setText("¥" + orderDetailsBean.actualfreight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);
                                tv1.setText("查看物流");
                                // The listener captures this response's bean, so the logistics
                                // screen gets its waybill as "expressId" and its expressType as
                                // "company".
                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                                        intent.putExtra("expressId", orderDetailsBean.waybill);
                                        intent.putExtra("company", orderDetailsBean.expressType);
                                        startActivity(intent);
                                    }
                                });
                                // This screen offers only the logistics action, so the two other
                                // footer buttons are removed from the layout with GONE.
                                tv2.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
    /**
     * Built with a null list, so no rows exist until the handler calls setList. mAdapterDatas is
     * the list passed to setList.
     */
    private BaseListAdapter<OrderDetailsChildBean> daishouhuoOrderAdapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only a fresh row is inflated, attached to nothing
            // yet (false) so the ListView can add it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details, parent, false);
            }

            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);

            OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);

            // Glide cancels any earlier load aimed at the same ImageView, so a recycled row does
            // not end up showing a previous item's picture.
            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);

            return convertView;
        }
    };
}
