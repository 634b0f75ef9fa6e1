/*
 * Shows the details of one order that is waiting to be received, using the order id from the "aId"
 * extra. Unlike the awaiting-evaluation screen, it requests the details in onResume, so they are
 * fetched again each time the screen comes back into view, for example after returning from the
 * refund screen. One Handler takes every reply and branches on the status code and then on
 * msg.what. The details reply fills the views, sets the item rows and wires three buttons: extend
 * receipt time, view logistics and confirm receipt. Item rows with status "0" open the refund
 * request screen with that item's id and price.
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
 * 我的订单_代收货_详情
 */
public class MyOrderDaiShouHuoDetailsAty extends BaseActivity {


    /**
     * Title bar back button. Its click reaches onClick, which finishes the activity.
     */
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Top spacer that is resized to the status bar height on API 19 and above.
     */
    private View ztlview;

    /**
     * Order summary fields. They are written only when an ORDER_DETAILS reply succeeds, and each
     * resume overwrites them.
     */
    private TextView shouhuoName, dianhau, address, storename, orderstatu, zongjia, yunfei, shifukuan, bianhao, shijian;
    /**
     * Three action buttons whose labels and listeners are set in the details branch. tv4 from the
     * shared layout is never touched here.
     */
    private TextView tv1, tv2, tv3;
    private NoScrollListView shoplistview;

    /**
     * Order id from the intent. onResume requests the details only when TextUtil.isValidate
     * accepts it.
     */
    private String aId = "";


    @Override
    protected void setContentview() {
        // This layout is shared with the awaiting-evaluation screen; the texts and actions
        // specific to this screen are applied in code.
        setContentView(R.layout.aty_order_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            // onResume reads aId on every resume, so it must be set here first.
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
        // Only the back button uses the activity listener. The action buttons get their own
        // listeners after the details are parsed.
        acbar_back_on.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the back button id has an action; any other id does nothing.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            default:
                break;

        }


    }

    @Override
    protected void initializeData() {
        // Below API 19 the spacer keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        // The spacer is painted white whatever the API level.
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("待收货详情");
        acbar_back_on.setVisibility(View.VISIBLE);


        // onResume reads userBean.franchiseeId, so the user has to be loaded here before the first
        // resume.
        userBean = UserInfoUtil.getUserBean(context);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // Tag ORDER_DETAILS routes the reply to the details branch. Each resume adds a fresh
            // request and a fresh loading dialog.
            JsonUtils.peijianOrderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }


    }

    /**
     * The no-argument Handler binds to the creating thread's Looper, so replies are handled where
     * the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply is a two-item array: index 0 is the JSON body and index 1 is the status
            // code string. Tag ORDER_DETAILS means details, CONFIRM_RECEIPT means confirm receipt,
            // and YANCHANG_SHOUHUO means extend receipt time.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Collects the message text shown by the toast branches.
            String msgre = "";
            // A success closes the loading dialog first, which covers dialogs from resume and from
            // the two request buttons.
            if (msgCode.equals("201")) {// 成功
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS:
                        try {
                            // fastjson maps the "data" string onto OrderDetailsBean. Any failure
                            // in parsing or view setup is caught and printed, so the screen may
                            // stay partly filled.
                            final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // Setting the adapter again on each resume and then calling
                                // setList replaces the rows with the latest reply.
                                shoplistview.setAdapter(adapter);
                                adapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                // Amounts are shown as "¥" plus the raw value; for example, a
                                // freight of 0 shows as "¥0".
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);

                                // A new listener is set on each details reply. Each one captures
                                // that reply's bean, so the actions use the latest order id.
                                tv1.setText("延长收货");
                                tv2.setText("查看物流");
                                tv3.setText("确认收货");

                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoadingDialog();
                                        // Extending the receipt time replies with tag
                                        // YANCHANG_SHOUHUO, which only shows the server message.
                                        JsonUtils.yanchangShouHuo(context, userBean.franchiseeId, orderDetailsBean.id, Configs.YANCHANG_SHOUHUO, handler);
                                    }
                                });
                                tv2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The logistics screen receives the waybill number as
                                        // "expressId" and the carrier as "company".
                                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                                        intent.putExtra("expressId", orderDetailsBean.waybill);
                                        intent.putExtra("company", orderDetailsBean.expressType);
                                        startActivity(intent);
                                    }
                                });
                                tv3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoadingDialog();
                                        // Confirming receipt replies with tag CONFIRM_RECEIPT. The
                                        // screen stays open and the details are not fetched again
                                        // until the next resume.
                                        JsonUtils.confirmReceipt(context, userBean.franchiseeId, orderDetailsBean.id, Configs.CONFIRM_RECEIPT, handler);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Confirm receipt only shows the server text from "data"; the order status on
                    // screen is updated only by a later details fetch.
                    case Configs.CONFIRM_RECEIPT:

                        try {
                            msgre = jsonObject.getString("data");
                            T.showShort(context, msgre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    // The extend-receipt reply likewise only shows the text in "data".
                    case Configs.YANCHANG_SHOUHUO:

                        try {
                            // A missing "data" field throws inside the try, so no toast appears
                            // and the error is printed.
                            msgre = jsonObject.getString("data");
                            T.showShort(context, msgre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;

                }
            } else if (msgCode.equals("-1")) {
                // "-1" signals a network failure, and netError handles the feedback.
                closeLoadingDialog();
                netError();

            } else {
                // Any other code shows the server's "codeTxt" message; if that field is missing,
                // the JSONException is printed and nothing is shown.
                closeLoadingDialog();
                try {
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * The adapter starts with no list. Items arrive through setList in the ORDER_DETAILS branch.
     */
    private BaseListAdapter<OrderDetailsChildBean> adapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated without a parent only when there is no recycled view to reuse.
                convertView = getLayoutInflater().inflate(R.layout.item_order_details, null);
            }
            final ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            final TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            final TextView price = ViewHolder.get(convertView, R.id.price);
            final TextView tv_anniu = ViewHolder.get(convertView, R.id.tv_anniu);

            // Items come from the list given by setList in the details branch.
            final OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);

            // Glide loads the item image as a bitmap into the row.
            Glide.with(context)
                    .load(orderDetailsChildBean.img_url)
                    .asBitmap()
                    .into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);
                // Status "0" shows the refund button and any other value hides it. Both branches
                // set the visibility because recycled rows would otherwise keep the previous
                // state.
                if (orderDetailsChildBean.order_item_status.equals("0")) {
                    tv_anniu.setVisibility(View.VISIBLE);

                    // The listener is rebound on every bind so that a recycled row refers to its
                    // current item.
                    tv_anniu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refund screen receives the item id as "dingdanxiangID" and the
                            // item price as "jine". When it closes, onResume fetches the details
                            // again.
                            Intent intent = new Intent(context, ShenqingTuikuanActivity.class);
                            intent.putExtra("dingdanxiangID", orderDetailsChildBean.id);
                            intent.putExtra("jine", orderDetailsChildBean.price);
                            startActivity(intent);
                        }
                    });

                } else {
                    tv_anniu.setVisibility(View.GONE);

                }


            return convertView;
        }

    };

}
