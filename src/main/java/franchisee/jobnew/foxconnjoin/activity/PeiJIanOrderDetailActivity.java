/*
 * Shows the detail of one parts order, using an order id ("aId") and a status index
 * ("choiceposition") read from the intent. initializeViews must run before initializeonclick,
 * because the click setup uses the buttons it looks up; it also sets the title, status text and
 * bottom button row for the status and first attaches a string-list adapter. initializeData asks
 * JsonUtils for the order details, and the reply comes back to the handler. On code "201" the
 * handler parses an OrderDetailsBean, switches the list to the item adapter, fills the text fields
 * and leaves only the second bottom button showing. onClick picks an action from each button's
 * current label, so the labels set in initializeViews decide what a press does.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 配件订单详情
 */
public class PeiJIanOrderDetailActivity extends BaseActivity {
    /**
     * Row that holds the four bottom buttons. It is shown for statuses 1 and 3, hidden for status
     * 2, and shown again once details load.
     */
    private LinearLayout bottonline;
    private TextView orderstatu, btnone, btntwo, btnthree, btnfour;
    /**
     * Status index from the intent, defaulting to 0. Its values 0 to 5 follow the same order as
     * the tab titles in PeiJianOrderAty ("全部" through "退款/售后"), and both adapters also read it.
     */
    private int choiceposition;
    private ListView shoplistview;

    /**
     * These views are filled only by the handler after a successful detail reply; until then they
     * keep whatever the layout gives them.
     */
    private TextView daihuorenName, dianhau, address, storename, zongjia, yunfei, shifukuan, bianhao, shijian;
    //标题
    private TextView acbar_title_on;
    //返回按钮
    private ImageView acbar_back_on;
    private TextView action_right_title;
    private View ztlview;

    /**
     * Starts empty and is replaced by the intent extra. The detail request is sent only when
     * TextUtil.isValidate accepts this value.
     */
    private String aId = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_pei_jian_order_detail);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
        }
    }

    @Override
    protected void initializeViews() {
        userBean = UserInfoUtil.getUserBean(context);
        // A missing extra gives 0, which produces the same title and empty status text as any
        // value outside 1 to 5.
        choiceposition = getIntent().getIntExtra("choiceposition", 0);
        ztlview = findViewById(R.id.ztlview);
        // From KITKAT on, the spacer view is resized to the status bar height so content sits
        // below the bar; older versions keep the layout's size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_title.setVisibility(View.GONE);
        acbar_back_on.setOnClickListener(this);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title.setText("");
        action_right_title.setOnClickListener(this);
        shoplistview = (ListView) findViewById(R.id.shoplistview);
        shoplistview.setDividerHeight(0);
        // First adapter; the handler replaces it with daishouhuoAdapter once order details arrive.
        shoplistview.setAdapter(adapter);
        adapter.setList(testList3);
        orderstatu = (TextView) findViewById(R.id.orderstatu);
        bottonline = (LinearLayout) findViewById(R.id.bottonline);
        btnone = (TextView) findViewById(R.id.btnone);
        btntwo = (TextView) findViewById(R.id.btntwo);
        btnthree = (TextView) findViewById(R.id.btnthree);
        btnfour = (TextView) findViewById(R.id.btnfour);
        // Each status sets its own title, status label and buttons. For example, choiceposition 3
        // gives "待收货详情" with "延长收货", "查看物流" and "确认收货" on the first three buttons and hides
        // btnfour. Statuses 0, 4 and 5 do not touch the bottom row, so it keeps its layout
        // visibility.
        if (choiceposition == 0) {
            acbar_title_on.setText("订单详情");
            orderstatu.setText("");
        } else if (choiceposition == 1) {
            acbar_title_on.setText("待付款详情");
            orderstatu.setText("待付款");
            bottonline.setVisibility(View.VISIBLE);
            btnone.setText("联系客服");
            btntwo.setText("删除订单");
            btnthree.setText("付款");
            btnfour.setText("");
            btnone.setVisibility(View.VISIBLE);
            btntwo.setVisibility(View.VISIBLE);
            btnthree.setVisibility(View.VISIBLE);
            btnfour.setVisibility(View.GONE);
        } else if (choiceposition == 2) {
            acbar_title_on.setText("待发货详情");
            orderstatu.setText("待发货");
            bottonline.setVisibility(View.GONE);
            btnone.setText("");
            btntwo.setText("");
            btnthree.setText("");
            btnfour.setText("");
            btnone.setVisibility(View.GONE);
            btntwo.setVisibility(View.GONE);
            btnthree.setVisibility(View.GONE);
            btnfour.setVisibility(View.GONE);
        } else if (choiceposition == 3) {
            acbar_title_on.setText("待收货详情");
            orderstatu.setText("待收货");
            bottonline.setVisibility(View.VISIBLE);
            btnone.setText("延长收货");
            btntwo.setText("查看物流");
            btnthree.setText("确认收货");
            btnfour.setText("");
            btnone.setVisibility(View.VISIBLE);
            btntwo.setVisibility(View.VISIBLE);
            btnthree.setVisibility(View.VISIBLE);
            btnfour.setVisibility(View.GONE);
        } else if (choiceposition == 4) {
            acbar_title_on.setText("");
            orderstatu.setText("待评价");
        } else if (choiceposition == 5) {
            acbar_title_on.setText("");
            orderstatu.setText("退款/售后");
        } else {
            acbar_title_on.setText("订单详情");
            orderstatu.setText("");
        }
        daihuorenName = (TextView) findViewById(R.id.daihuorenName);
        dianhau = (TextView) findViewById(R.id.dianhau);
        address = (TextView) findViewById(R.id.address);
        storename = (TextView) findViewById(R.id.storename);
        zongjia = (TextView) findViewById(R.id.zongjia);
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        bianhao = (TextView) findViewById(R.id.bianhao);
        shijian = (TextView) findViewById(R.id.shijian);
    }

    @Override
    protected void initializeonclick() {
        // All four buttons share onClick, which tells them apart by id and then by label.
        btnone.setOnClickListener(this);
        btntwo.setOnClickListener(this);
        btnthree.setOnClickListener(this);
        btnfour.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // ORDER_DETAILS is the request id. The handler only handles that case, so both must stay
        // the same.
        if (TextUtil.isValidate(aId)) {
            JsonUtils.orderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
        }
    }

    @Override
    public void onClick(View v) {
        // The action depends on the label as well as the id. btnthree showing "付款" (status 1)
        // opens ConfirmPaymentAty, and a button showing "查看物流" (btntwo in status 3) opens
        // CheckWuliuInfoActivity. Labels such as "删除订单" or "确认收货" match no branch, so pressing
        // them does nothing.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.btnone:
                if (TextUtil.isValidate(btnone.getText().toString())) {
                    if (btnone.getText().toString().equals("查看物流")) {
                        startActivity(CheckWuliuInfoActivity.class);
                    }
                }
                break;
            case R.id.btntwo:
                if (TextUtil.isValidate(btntwo.getText().toString())) {
                    if (btntwo.getText().toString().equals("查看物流")) {
                        startActivity(CheckWuliuInfoActivity.class);
                    }
                }
                break;
            case R.id.btnthree:
                if (TextUtil.isValidate(btnthree.getText().toString())) {
                    if (btnthree.getText().toString().equals("查看物流")) {
                        startActivity(CheckWuliuInfoActivity.class);
                    } else if (btnthree.getText().toString().equals("付款")) {
                        startActivity(ConfirmPaymentAty.class);
                    }
                }
                break;
            case R.id.btnfour:
                if (TextUtil.isValidate(btnfour.getText().toString())) {
                    if (btnfour.getText().toString().equals("查看物流")) {
                        startActivity(CheckWuliuInfoActivity.class);
                    }
                }
                break;
        }
    }

    //配件订单详情
    private OrderDetailsBean orderDetailsBean;

    //请求获取数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // msg.obj is an Object[] holding the JSONObject reply at index 0 and the status code
        // string at index 1. "201" means success, "-1" means a network error, and any other code
        // shows the reply's "codeTxt". The loading dialog is closed in every branch.
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msg_code = (String) objs[1];
            JSONObject object = (JSONObject) objs[0];
            if (msg_code.equals("201")) {//成功
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS:
                        //配件订单详情
                        try {
                            // If parsing "data" throws, the exception is only printed and the
                            // screen keeps its earlier contents.
                            orderDetailsBean = JSON.parseObject(object.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // Switches to the adapter that binds OrderDetailsChildBean items,
                                // and shows the parsed details list.
                                shoplistview.setAdapter(daishouhuoAdapter);
                                daishouhuoAdapter.setList(orderDetailsBean.details);
                                daihuorenName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.waybill);
                                shijian.setText(orderDetailsBean.paymentTime);
                                // After a load the row always shows only btntwo, whatever the
                                // status. It keeps the label initializeViews gave it: "删除订单" for
                                // status 1, "查看物流" for status 3, and empty for status 2.
                                bottonline.setVisibility(View.VISIBLE);
                                btnone.setVisibility(View.GONE);
                                btntwo.setVisibility(View.VISIBLE);
                                btnthree.setVisibility(View.GONE);
                                btnfour.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msg_code.equals("-1")) {//网络错误
                closeLoadingDialog();
                netError();
            } else {//查看失败
                closeLoadingDialog();
                try {
                    // getString throws JSONException when "codeTxt" is missing; the catch below
                    // prints it and no toast is shown.
                    String codeTxt = object.getString("codeTxt");
                    //失败
                    T.showShort(context, codeTxt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Row adapter for a string list. It never reads the item values; rows differ only by position
     * and by the per-status button.
     */
    private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View converview, ViewGroup viewGroup) {
            if (converview == null) {
                converview = getLayoutInflater().inflate(R.layout.peijianorder_detail_listitem, null);
            }
            LinearLayout layout = ViewHolder.get(converview, R.id.bgwhite);
            ImageView img = ViewHolder.get(converview, R.id.shopimage);
            View bottomview = ViewHolder.get(converview, R.id.bottomview);
            TextView shopname = ViewHolder.get(converview, R.id.shopname);
            TextView price = ViewHolder.get(converview, R.id.price);
            TextView btnone = ViewHolder.get(converview, R.id.btnone);

            // Hides the separator under the last row only. With 3 rows, position 2 hides it and
            // positions 0 and 1 show it.
            if (mAdapterDatas.size() - 1 == position) {
                bottomview.setVisibility(View.GONE);
            } else {
                bottomview.setVisibility(View.VISIBLE);
            }
            // Statuses 2 and 3 show "退款" on each row, status 5 shows "申请售后", and every other
            // status hides the button.
            if (choiceposition == 0) {
                btnone.setVisibility(View.GONE);
                btnone.setText("");
            } else if (choiceposition == 1) {
                btnone.setVisibility(View.GONE);
                btnone.setText("");
            } else if (choiceposition == 2) {
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("退款");
            } else if (choiceposition == 3) {
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("退款");
            } else if (choiceposition == 4) {
                btnone.setVisibility(View.GONE);
                btnone.setText("");
            } else if (choiceposition == 5) {
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("申请售后");
            } else {
                btnone.setVisibility(View.GONE);
                btnone.setText("");
            }

            // A new listener is set on every bind because rows are recycled. Whatever the label,
            // it opens ShenqingTuikuanActivity.
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ShenqingTuikuanActivity.class);
                }
            });

            return converview;
        }
    };

    /**
     * Binds one ordered part per row: image, name and "¥"-prefixed amount. The per-row button is
     * always hidden here, unlike in the first adapter.
     */
    private BaseListAdapter<OrderDetailsChildBean> daishouhuoAdapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.peijianorder_detail_listitem, null);
            }
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
            btnone.setVisibility(View.GONE);
            // Glide loads img_url as a bitmap into the recycled ImageView, so the new image
            // replaces the one left from an earlier row.
            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.amount);
            return convertView;
        }
    };
}
