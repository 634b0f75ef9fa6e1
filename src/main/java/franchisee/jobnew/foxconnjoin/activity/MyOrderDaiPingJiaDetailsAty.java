/*
 * Shows the details of one order that is waiting to be evaluated, using the order id passed in the
 * "aId" extra. setContentview reads that id, initializeViews binds the views, and initializeData
 * sizes the status-bar spacer, loads the user and sends the details request once. Every server
 * reply arrives on one Handler, which branches first on the status code and then on msg.what. The
 * details reply fills the text views, gives the item rows to the list adapter and wires four
 * action buttons: delete, logistics, evaluate and complain. Delete sends another request to the
 * same handler, and the other three open other screens. Item rows with status "0" can send an
 * after-sales request that also reports back through that handler.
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
 * 我的订单_待评价详情
 */

public class MyOrderDaiPingJiaDetailsAty extends BaseActivity {


    /**
     * Title bar back button. initializeonclick routes its click to this activity's onClick, which
     * finishes the screen.
     */
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Spacer at the top of the layout. On KitKat and later initializeData gives it the status bar
     * height, so the title bar sits below the status bar.
     */
    private View ztlview;

    /**
     * Receiver and order summary fields. They are filled only in the ORDER_DETAILS branch, so
     * until that reply succeeds they show whatever the layout holds.
     */
    private TextView shouhuoName, dianhau, address, storename, orderstatu, zongjia, yunfei, shifukuan, bianhao, shijian;
    /**
     * Action buttons whose labels and listeners are set only after the details arrive. This screen
     * uses all four and makes tv4 visible explicitly.
     */
    private TextView tv1, tv2, tv3, tv4;
    private NoScrollListView shoplistview;
    /**
     * Order id taken from the launching intent. initializeData sends the details request only when
     * TextUtil.isValidate accepts it.
     */
    private String aId = "";


    @Override
    protected void setContentview() {
        // The same layout is used by the awaiting-receipt details screen, so the button labels and
        // visibility are set in code rather than in the layout.
        setContentView(R.layout.aty_order_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            // initializeData relies on aId already being set here when it decides whether to fetch
            // the details.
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
        tv4 = (TextView) findViewById(R.id.tv4);


        shoplistview = (NoScrollListView) findViewById(R.id.shoplistview);


    }

    @Override
    protected void initializeonclick() {
        // Only the back button uses the activity-wide listener. The four action buttons get their
        // own listeners once the details reply is parsed.
        acbar_back_on.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the back button's id is handled here; other ids fall through to default and do
        // nothing.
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
        // The spacer is resized only on API 19 and above; on older versions it keeps its layout
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("待评价详情");
        acbar_back_on.setVisibility(View.VISIBLE);

        // userBean is inherited. Its franchiseeId is sent with every request on this screen,
        // including those from the buttons and the item rows.
        userBean = UserInfoUtil.getUserBean(context);
        // When aId is rejected, no request is sent and no loading dialog is shown, so the screen
        // keeps its layout defaults.
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            // The tag ORDER_DETAILS comes back as msg.what and sends the reply to the details
            // branch of the handler.
            JsonUtils.peijianOrderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity. Replies
     * are therefore handled on that thread and can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply carries a two-item array: index 0 is the JSON body and index 1 is the
            // status code string. Tag ORDER_DETAILS means details, DELETE_ORDER means delete, and
            // SHENQING_SHOUHOU means after-sales request.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Holds the text shown in a toast by whichever branch runs.
            String msgre = "";
            // Every branch closes the loading dialog before doing anything else. This covers the
            // dialogs opened by the initial request, by the delete button and by the row buttons.
            if (msgCode.equals("201")) {// 成功
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS:
                        try {
                            // The "data" field is a JSON string that fastjson maps onto
                            // OrderDetailsBean. Any exception thrown while parsing or filling the
                            // views is caught and printed, which leaves the screen partly filled.
                            final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // The adapter is attached only now, and setList then supplies the
                                // item rows.
                                shoplistview.setAdapter(adapter);
                                adapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                // Each amount is prefixed with the yuan sign by string
                                // concatenation; for example, a money value of 12.5 shows as
                                // "¥12.5".
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);

                                // tv4 is shown here because only this screen offers the complaint
                                // action.
                                tv4.setVisibility(View.VISIBLE);
                                tv1.setText("删除订单");
                                tv2.setText("查看物流");
                                tv3.setText("评价");
                                tv4.setText("投诉");


                                // Each listener captures this reply's bean, so every action uses
                                // the ids from this response.
                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoadingDialog();
                                        // The reply to this call is tag DELETE_ORDER. Its handler
                                        // shows the server text and then closes this screen,
                                        // because the order no longer exists.
                                        JsonUtils.cancelOrder(context, userBean.franchiseeId, orderDetailsBean.id, Configs.DELETE_ORDER, handler);
                                    }
                                });
                                tv2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                                        // The logistics screen receives the waybill number as
                                        // "expressId" and the carrier as "company".
                                        intent.putExtra("expressId", orderDetailsBean.waybill);
                                        intent.putExtra("company", orderDetailsBean.expressType);
                                        startActivity(intent);
                                    }
                                });

                                tv3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the first item's mer_id and img_url are passed, so
                                        // an order with three items is evaluated through
                                        // details[0] alone.
                                        Intent intent = new Intent(context, PingJiaAty.class);
                                        intent.putExtra("aId", orderDetailsBean.id);
                                        intent.putExtra("shangpinId", orderDetailsBean.details.get(0).mer_id);
                                        intent.putExtra("picAdd", orderDetailsBean.details.get(0).img_url);
                                        startActivity(intent);
                                    }
                                });
                                tv4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The complaint screen receives the order id and only the
                                        // first item's image.
                                        Intent intent = new Intent(context, ToushuActivity.class);
                                        intent.putExtra("aId", orderDetailsBean.id);
                                        intent.putExtra("picAdd", orderDetailsBean.details.get(0).img_url);
                                        startActivity(intent);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_ORDER:
                        try {
                            // If "data" is missing, getString throws and the catch prints the
                            // error. finish is then skipped, so the screen stays open.
                            msgre = jsonObject.getString("data");
                            T.showShort(context, msgre);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The after-sales reply only shows the server message. The rows are not
                    // refreshed, so the row button stays visible.
                    case Configs.SHENQING_SHOUHOU:
                        try {
                            msgre = jsonObject.getString("data");
                            T.showShort(context, msgre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();

            } else {
                // Any other code is treated as a server-side error, and the server's explanation
                // is in "codeTxt".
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
     * The adapter starts with a null list. Rows exist only after setList is called from the
     * ORDER_DETAILS reply.
     */
    private BaseListAdapter<OrderDetailsChildBean> adapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        // A recycled convertView is reused; otherwise the row is inflated without a parent.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_details, null);
            }
            final ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            final TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            final TextView price = ViewHolder.get(convertView, R.id.price);
            final TextView tv_anniu = ViewHolder.get(convertView, R.id.tv_anniu);

            // mAdapterDatas is the list given by setList in the details branch.
            final OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);

            // Glide loads the item image as a bitmap into the row's image view.
            Glide.with(context)
                    .load(orderDetailsChildBean.img_url)
                    .asBitmap()
                    .into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);
            // Status "0" shows the after-sales button and any other value hides it. Both branches
            // set the visibility because rows are recycled and would otherwise keep the previous
            // item's state.
            if (orderDetailsChildBean.order_item_status.equals("0")) {
                tv_anniu.setVisibility(View.VISIBLE);
                tv_anniu.setText("申请售后");
                // The listener is reassigned on every bind, so a recycled row acts on its current
                // item's id.
                tv_anniu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // The reply comes back with tag SHENQING_SHOUHOU to the activity handler,
                        // which shows the server message.
                        JsonUtils.shenqingShouHou(context, userBean.franchiseeId, orderDetailsChildBean.id, Configs.SHENQING_SHOUHOU, handler);
                    }
                });
            } else {
                tv_anniu.setVisibility(View.GONE);
            }

            return convertView;
        }

    };

}
