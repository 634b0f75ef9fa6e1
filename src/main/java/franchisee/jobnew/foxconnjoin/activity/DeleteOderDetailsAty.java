/*
 * Shows the details of an already deleted order and lets the user delete it from the list. The
 * order id from the intent drives both the details request and the delete request. Replies come
 * back through one handler keyed by msg.what. A successful details reply fills the receiver, price
 * and item fields and wires the delete button. A successful delete reply toasts the server text
 * and closes the screen.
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
 * 删除订单详情
 */

public class DeleteOderDetailsAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView shouhuoName;//收货人名字
    private TextView dianhau;//电话
    private TextView address;//收货地址
    /**
     * Becomes the delete button once details load. tv2 and tv3 are hidden for this screen.
     */
    private TextView tv1;//删除订单
    private TextView tv2;
    private TextView tv3;
    private NoScrollListView shoplistview;//店铺商品信息
    private TextView storename;//店铺名称
    private TextView orderstatu;//订单状态
    private LinearLayout ll_shijiyunfei;//实际运费
    private TextView shijiyunfei;
    private TextView zongjia;//商品总价
    private TextView yunfei;//运费
    private TextView shifukuan;//实付款
    private TextView bianhao;//订单编号
    private TextView shijian;//订单创建时间
    /**
     * Filled from the "aId" intent extra. No request is made when TextUtil.isValidate rejects it.
     */
    private String aId = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_order_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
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
        ll_shijiyunfei = (LinearLayout) findViewById(R.id.ll_shijiyunfei);
        shijiyunfei = (TextView) findViewById(R.id.shijiyunfei);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    /**
     * Same protocol as the other screens: objs[0] is the response JSONObject and objs[1] is the
     * code string. "201" is success, "-1" is a network error, and anything else shows codeTxt.
     * msg.what ORDER_DETAILS loads the details and DELETE_ORDER deletes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same layout as the other screens: objs[0] is the JSONObject and objs[1] is the code
            // string.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS://已经删除的订单详情
                        try {
                            // If "data" is absent, or parses to null, the screen keeps its layout
                            // defaults and the delete button is never wired.
                            OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                // The adapter is attached here rather than at start-up. Its list
                                // is only supplied by setList, since it is built with null.
                                shoplistview.setAdapter(deleteOrderAdapter);
                                deleteOrderAdapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                // Each amount is shown with a "¥" prefix exactly as the bean holds
                                // it, with no formatting. A null field shows as "¥null".
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                shijiyunfei.setText("¥" + orderDetailsBean.actualfreight);
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);
                                tv1.setText("删除订单");
                                // The click listener is set only after a successful details load,
                                // so tv1 does nothing before then.
                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showLoadingDialog();
                                        // This uses the same aId as the details request. The
                                        // success reply (DELETE_ORDER) closes the screen.
                                        JsonUtils.deleteOrder(context, userBean.franchiseeId, aId, Configs.DELETE_ORDER, handler);
                                    }
                                });
                                tv2.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_ORDER://删除订单
                        try {
                            // The success reply's "data" string is shown as the message, then the
                            // screen closes. A missing "data" throws before finish, so the screen
                            // stays open.
                            T.showShort(context, jsonObject.getString("data"));
                            finish();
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
    /**
     * Row adapter for the order's items, created with a null list. It relies on setList being
     * called before the list view asks for rows. The handler reads this field only when a reply
     * arrives, after construction has assigned it.
     */
    private BaseListAdapter<OrderDetailsChildBean> deleteOrderAdapter = new BaseListAdapter<OrderDetailsChildBean>(null) {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated without a parent, so the row's root layout params from XML are not
                // applied by the list.
                view = getLayoutInflater().inflate(R.layout.item_order_details, null);
            }
            ImageView shopimage = ViewHolder.get(view, R.id.shopimage);
            TextView shopname = ViewHolder.get(view, R.id.shopname);
            TextView price = ViewHolder.get(view, R.id.price);
            OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(i);
            // The product image is loaded as a bitmap by Glide into the row's ImageView, and
            // recycled rows get the new URL.
            Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);
            return view;
        }
    };

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏占位高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("删除订单详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        userBean = UserInfoUtil.getUserBean(context);
        // The actual-freight row is forced visible here, alongside the regular freight line.
        ll_shijiyunfei.setVisibility(View.VISIBLE);
        shijiyunfei.setVisibility(View.VISIBLE);
        //请求网络
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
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
}
