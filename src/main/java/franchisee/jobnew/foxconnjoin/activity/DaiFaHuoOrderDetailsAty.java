/*
 * Shows one order that is waiting to be shipped and lets the franchisee act on it according to how
 * it will be delivered. setContentview reads the "aId" and "fangshi" extras. initializeData asks
 * for the order's details when aId is non-empty, and the handler fills the receiver, store, price,
 * number and time fields and the item list once the reply arrives. The "fangshi" extra sets tv1's
 * label and action: mail opens the shipping form, and pickup sends a delivery confirmation whose
 * reply closes this screen. tv2 and tv3 are always hidden once details load.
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
 * 待发货订单详情
 */
public class DaiFaHuoOrderDetailsAty extends BaseActivity {
    /**
     * Spacer view at the top that is sized to the status bar in initializeData.
     */
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView shouhuoName, dianhau, address;//收货人信息
    private TextView storename, orderstatu;//店铺
    private NoScrollListView shoplistview;//商品信息
    private TextView zongjia, yunfei, shifukuan;//商品价格
    private TextView bianhao, shijian;
    private TextView tv1, tv2, tv3;

    /**
     * Both start as "" but can become null if the caller omits an extra, because getStringExtra
     * returns null for a missing key.
     */
    private String aId="",fangshi = "";
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_order_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // Extras are read here, before initializeData, so aId is ready when the details request is
        // built.
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
            fangshi = getIntent().getStringExtra("fangshi");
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
        // From KitKat on, the spacer takes the status bar's height so the content starts below the
        // bar drawn over the immersive layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("待发货详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        userBean = UserInfoUtil.getUserBean(context);
        // With no valid aId no request is sent, so the loading dialog never opens and the views
        // keep their layout text.
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // ORDER_DETAILS is the message code that the handler's case expects for this reply; the
            // two must stay in step.
            JsonUtils.orderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Each reply is an Object[] holding the JSON reply in slot 0 and the status code
            // string in slot 1. "201" means success, "-1" means a network failure, and any other
            // code carries a server message in codeTxt.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS://订单详情
                        try {
                            // A missing "data" key or a failed parse throws into the catch below,
                            // leaving the fields unfilled after the dialog has closed.
                            final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // The adapter is attached only once an order has parsed, and
                                // setList gives it the order's line items.
                                shoplistview.setAdapter(daifahuoOrderAdapter);
                                daifahuoOrderAdapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);

                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);

                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);

                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);

                                // The delivery mode comes from the list screen's extra, not from
                                // the fetched order. A non-empty value other than "邮寄" or "自提"
                                // leaves tv1 with its layout text and no listener set here.
                                if (TextUtil.isValidate(fangshi)) {
                                    if (fangshi.equals("邮寄")) {
                                        tv1.setText("发货");
                                        tv1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, DaifahuoFahuoActivity.class);
                                                // The shipping form gets the id from the fetched
                                                // order, while the pickup branch sends the aId
                                                // extra; both identify the order that was requested.
                                                intent.putExtra("aId", orderDetailsBean.id);
                                                startActivity(intent);
                                            }
                                        });
                                    } else if (fangshi.equals("自提")) {
                                        tv1.setText("确认自提");
                                        tv1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Confirming pickup sends deliverGoods with empty
                                                // shipping fields. The reply comes back as message
                                                // DELIVER_GOODS, which closes this screen.
                                                JsonUtils.deliverGoods(context, userBean.franchiseeId, aId, "", "", "", Configs.DELIVER_GOODS, handler);
                                            }
                                        });
                                    }
                                } else {
                                    tv1.setVisibility(View.GONE);
                                }
                                tv2.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELIVER_GOODS://发货
                        // After a successful pickup confirmation the screen closes.
                        // DaiFahuoActivity reloads page 1 in onResume, so the list shown on return
                        // is fetched fresh.
                        T.showShort(context, "发货成功");
                        finish();
                        break;
                }
            } else if (msgCode.equals("-1")) {
                // Every branch closes the loading dialog, so a failed request never leaves it
                // showing.
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // If the reply has no codeTxt, getString throws JSONException and the user
                    // sees no message, only a logged stack trace.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Built with no data; rows appear only after the details reply calls setList. Each row shows
     * one line item's image, name and price.
     */
    private BaseListAdapter<OrderDetailsChildBean> daifahuoOrderAdapter = new BaseListAdapter<OrderDetailsChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and every field is overwritten below, so no value
            // carries over from an earlier item.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details, parent, false);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
            // Glide loads the image URL as a bitmap straight into the recycled ImageView.
            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);
            return convertView;
        }
    };

}
