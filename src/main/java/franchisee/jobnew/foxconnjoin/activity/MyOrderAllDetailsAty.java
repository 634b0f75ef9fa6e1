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
 * 全部订单详情
 */
public class MyOrderAllDetailsAty extends BaseActivity {
    private TextView acbar_title_on, shouhuoName, dianhau, address, storename, orderstatu, zongjia, yunfei,
            shifukuan, bianhao, shijian, tv1, tv2, tv3, shijiyunfei;
    private ImageView acbar_back_on;
    private String aId = "";
    private View ztlview;
    private NoScrollListView shoplistview;
    private LinearLayout ll_shijiyunfei;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ORDER_DETAILS:
                        try {
                            OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
                            if (orderDetailsBean != null) {
                                shoplistview.setAdapter(adapter);
                                adapter.setList(orderDetailsBean.details);
                                shouhuoName.setText(orderDetailsBean.deliveryName);
                                dianhau.setText(orderDetailsBean.phoneNum);
                                address.setText("收货地址：" + orderDetailsBean.address);
                                storename.setText(orderDetailsBean.storeName);
                                orderstatu.setText(orderDetailsBean.stateStr);
                                zongjia.setText("¥" + orderDetailsBean.money);
                                yunfei.setText("¥" + orderDetailsBean.freight);
                                if (TextUtil.isValidate(orderDetailsBean.actualfreight)) {
                                    ll_shijiyunfei.setVisibility(View.VISIBLE);
                                    shijiyunfei.setVisibility(View.VISIBLE);
                                    shijiyunfei.setText("¥" + orderDetailsBean.actualfreight);
                                }
                                shifukuan.setText("¥" + orderDetailsBean.paymoney);
                                bianhao.setText(orderDetailsBean.number);
                                shijian.setText(orderDetailsBean.create_time);
                                tv1.setVisibility(View.GONE);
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
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private BaseListAdapter<OrderDetailsChildBean> adapter = new BaseListAdapter<OrderDetailsChildBean>(
            null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_details, null);
            }
            final ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            final TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            final TextView price = ViewHolder.get(convertView, R.id.price);
            final OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
            Glide.with(context)
                    .load(orderDetailsChildBean.img_url)
                    .asBitmap()
                    .into(shopimage);
            shopname.setText(orderDetailsChildBean.mer_name);
            price.setText("¥" + orderDetailsChildBean.price);
            return convertView;
        }
    };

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

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        userBean = UserInfoUtil.getUserBean(context);
        if (TextUtil.isValidate(aId)) {
            showLoadingDialog();
            JsonUtils.peijianOrderDetails(context, userBean.franchiseeId, aId, Configs.ORDER_DETAILS, handler);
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
