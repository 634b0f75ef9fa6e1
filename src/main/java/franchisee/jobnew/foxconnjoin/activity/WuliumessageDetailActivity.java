/*
 * Shows one order's details. The order id arrives as the "aId" intent extra, and initializeData
 * requests the details once, only when that id passes TextUtil.isValidate. The reply comes back
 * through the handler. On a "201" reply the handler parses the "data" member into an
 * OrderDetailsBean, fills the header text views and the item list, and sets tv1 to open the
 * logistics tracking screen while hiding tv2 and tv3. The handler and adapter are field
 * initializers, so both exist from construction, before any request is sent.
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
 * 物流订单详情
 */
public class WuliumessageDetailActivity extends BaseActivity{
    /**
     * Holds the order id sent with the request. The empty default only survives if getIntent() is
     * null, because getStringExtra returns null when the extra is absent, so the value checked in
     * initializeData can be empty or null.
     */
    private String aId = "";
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView name, dianhua, address;
    private TextView zongjia, yunfei, shifukuan, bianhao, time, storename, orderstatu;
    private NoScrollListView shoplistview;
    private TextView tv1, tv2, tv3;


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_wuliumessage_detail);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
        }
    }

    /**
     * Looks up every view the rest of the class writes to. initializeonclick, initializeData and
     * the handler all dereference these fields, so this lookup has to happen before them.
     */
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        name = (TextView) findViewById(R.id.name);
        dianhua = (TextView) findViewById(R.id.dianhua);
        address = (TextView) findViewById(R.id.address);
        storename = (TextView) findViewById(R.id.storename);
        orderstatu = (TextView) findViewById(R.id.orderstatu);
        zongjia = (TextView) findViewById(R.id.zongjia);
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        bianhao = (TextView) findViewById(R.id.bianhao);
        time = (TextView) findViewById(R.id.time);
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
        // From KitKat on, the ztlview spacer is resized to the status bar height so the title bar
        // starts below the status bar; on older versions it keeps the size from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("订单详情");
        // The franchiseeId of this userBean is sent with the details request.
        userBean = UserInfoUtil.getUserBean(context);
        // With no valid id, no request is made and no loading dialog is shown, so the screen keeps
        // its layout defaults.
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // The request code ORDER_DETAILS must match the case in the handler; that case is the only place
            // the response is handled.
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

    /**
     * Each message carries an Object[] holding the JSONObject reply at index 0 and the status code
     * string at index 1. "201" is success and "-1" is a network failure; any other code shows the
     * reply's codeTxt as a toast. Every branch closes the loading dialog. A Handler built with no
     * Looper runs on the thread that constructed the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS:
                        try {
                            // Only the "data" member is parsed. If it is missing or malformed, the
                            // exception goes to the catch below, which logs it and leaves the
                            // views as they were.
                            final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean!=null){
                                // The adapter is attached here rather than in initializeData, so
                                // the list has no adapter until details arrive; setList then
                                // supplies the rows from details.
                                shoplistview.setAdapter(wuliumessageAdapter);
                                wuliumessageAdapter.setList(orderDetailsBean.details);
                                name.setText(orderDetailsBean.deliveryName);
                                dianhua.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址："+orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                // Each amount is the raw field value behind a ¥ sign with no
                                // formatting; for example, a money value of 12.5 displays as
                                // ¥12.5.
                                zongjia.setText("¥"+orderDetailsBean.money);
                                yunfei.setText("¥"+orderDetailsBean.freight);
                                shifukuan.setText("¥"+orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                time.setText(orderDetailsBean.create_time);
                                tv1.setText("查看物流");
                                // The listener captures the final orderDetailsBean, so the waybill
                                // (as "expressId") and expressType (as "company") passed to
                                // CheckWuliuInfoActivity come from this reply.
                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent =new Intent(context, CheckWuliuInfoActivity.class);
                                        intent.putExtra("expressId",orderDetailsBean.waybill);
                                        intent.putExtra("company",orderDetailsBean.expressType);
                                        startActivity(intent);
                                    }
                                });
                                // Only tv1 is used on this screen.
                                tv2.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);
                            }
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
                    // A reply without codeTxt throws JSONException, which is logged, and no toast
                    // appears.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Starts with a null list; rows come only from setList in the handler. Rows reuse convertView,
     * and ViewHolder.get fetches each child view by id within the row.
     */
    private BaseListAdapter<OrderDetailsChildBean> wuliumessageAdapter = new BaseListAdapter<OrderDetailsChildBean>(
            null) {

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                // Inflating against the parent with attachToRoot false gives the row the parent's
                // layout params while letting the ListView attach it.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_order_details, parent, false);
            }

            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);

            // Row data is read at the current position on every call, so a recycled row always
            // shows the item it is now bound to.
            final OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);

            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥"+orderDetailsChildBean.price);

            return convertView;
        }
    };

}
