/*
 * Shows an order confirmation screen and places the order. The launch extras choose the source of
 * the order. Type "1" is one product bought directly: its store, product, quantity and SKU are
 * packed into a one-store list and sent as a preview request. Type "2" sends a cart id and cart
 * JSON passed in by the caller. One handler gets both the preview reply, which fills the address
 * panel, item list, freight and total, and the place-order reply, which opens ConfirmPaymentAty.
 * The address id comes from the preview or from a choice in SelectAddressAty, read back through
 * SharePreHelper in onResume.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ConfirmOrderBean;
import franchisee.jobnew.foxconnjoin.bean.OrderSucBean;
import franchisee.jobnew.foxconnjoin.bean.PlaceOrderBean;
import franchisee.jobnew.foxconnjoin.bean.QueRenOrderCanShuBean;
import franchisee.jobnew.foxconnjoin.bean.QueRenOrderCanShuChildBean;
import franchisee.jobnew.foxconnjoin.bean.TiJiaoOrderCanShuBean;
import franchisee.jobnew.foxconnjoin.bean.TiJiaoOrderCanShuChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderAty extends BaseActivity {

    /**
     * Static reference to the most recently created instance, assigned in setContentview.
     */
    public static ConfirmOrderAty confirmOrderAty;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private RelativeLayout rl_shouhuodizhi, rl_noInformation, rl_hadInformation;
    private TextView tv_Consignee, tv_PhoneNumber, tv_DeliveryAddress;
    private NoScrollListView listView;
    private TextView zongYunFei, tv_price, tv_Submit;


    /**
     * Store, product, quantity, spec flag and SKU of a type "1" direct purchase, used unchanged in
     * both the preview and the place-order request.
     */
    private String storeId;
    private String commodityId;
    private String num;
    private String hasSpe;
    private String skuId;
    /**
     * Cart id and cart JSON for type "2". The cart JSON is passed as the preview body without
     * changes.
     */
    private String gouwucheId;
    private String gouwucheJson;
    private GsonBuilder builder;
    private Gson gson;
    /**
     * Preview request body built from confirmStores for type "1" only.
     */
    private String json;
    /**
     * Filled only for type "1". After initializeData each list holds exactly one element: one
     * store whose infos list has one item.
     */
    private ArrayList<QueRenOrderCanShuBean> confirmStores = new ArrayList<QueRenOrderCanShuBean>();
    private ArrayList<QueRenOrderCanShuChildBean> confirmItems = new ArrayList<QueRenOrderCanShuChildBean>();
    /**
     * Preview reply. It stays null until a CONFIRM_ORDER reply with code "201" is parsed. The
     * submit click and the PLACE_ORDER reply both read its suc list.
     */
    private ConfirmOrderBean confirmOrderBean;
    /**
     * Order total from the preview, forwarded to the payment screen as "zongJia".
     */
    private String zongJia;
    /**
     * "1" means a direct purchase and "2" means a cart purchase. Any other value, or null, sends
     * no request at all.
     */
    private String type;
    /**
     * dizhiId is the address id sent with the order. The preview reply and onResume both write it,
     * so the later of the two wins.
     */
    private String dizhiId, shouhuoren, dianhua, dizhi;
    private View ztlview;

    /**
     * Reads the launch extras and clears the four stored address keys.
     */
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_confirm_order);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        confirmOrderAty = this;
        if (getIntent() != null) {
            storeId = getIntent().getStringExtra("storeId");
            commodityId = getIntent().getStringExtra("commodityId");
            num = getIntent().getStringExtra("num");
            hasSpe = getIntent().getStringExtra("hasSpe");
            skuId = getIntent().getStringExtra("skuId");
            gouwucheJson = getIntent().getStringExtra("gouwucheJson");
            gouwucheId = getIntent().getStringExtra("gouwucheId");
            type = getIntent().getStringExtra("type");
            Log.e("canshu", "num:" + num);
        }

        //清空
        SharePreHelper.getIns().saveShrepreValue("dizhiId", "");
        SharePreHelper.getIns().saveShrepreValue("dizhiName", "");
        SharePreHelper.getIns().saveShrepreValue("dizhiPhone", "");
        SharePreHelper.getIns().saveShrepreValue("dizhiAdd", "");
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and up the spacer view is sized to the status bar height, so the content
        // begins below the status bar in the immersive layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        rl_shouhuodizhi = (RelativeLayout) findViewById(R.id.rl_shouhuodizhi);
        rl_noInformation = (RelativeLayout) findViewById(R.id.rl_noInformation);
        rl_hadInformation = (RelativeLayout) findViewById(R.id.rl_hadInformation);
        tv_Consignee = (TextView) findViewById(R.id.tv_Consignee);
        tv_PhoneNumber = (TextView) findViewById(R.id.tv_PhoneNumber);
        tv_DeliveryAddress = (TextView) findViewById(R.id.tv_DeliveryAddress);

        listView = (NoScrollListView) findViewById(R.id.listView);

        zongYunFei = (TextView) findViewById(R.id.zongYunFei);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_Submit = (TextView) findViewById(R.id.tv_Submit);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        rl_shouhuodizhi.setOnClickListener(this);
        tv_Submit.setOnClickListener(this);
    }

    /**
     * Builds and sends the preview request. The reply comes back later through handler under what
     * CONFIRM_ORDER.
     */
    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("确认订单");
        acbar_back_on.setVisibility(View.VISIBLE);

        if (TextUtil.isValidate(type)) {
            if (type.equals("1")) {
                builder = new GsonBuilder();
                gson = builder.create();

                // One store bean holding one item bean, matching the list shape the preview
                // request expects.
                QueRenOrderCanShuBean infosBean = new QueRenOrderCanShuBean();
                QueRenOrderCanShuChildBean childBean = new QueRenOrderCanShuChildBean();

                infosBean.setStoreId(storeId);
                childBean.setCommodityId(commodityId);
                childBean.setNum(num);
                childBean.setHasSpe(hasSpe);
                childBean.setSkuId(skuId);


                confirmItems.add(childBean);
                infosBean.setInfos(confirmItems);
                confirmStores.add(infosBean);

                // The TypeToken gives Gson the generic element type, so the list is serialized as
                // List<QueRenOrderCanShuBean>.
                Type listType = new TypeToken<List<QueRenOrderCanShuBean>>() {
                }.getType();
                json = gson.toJson(confirmStores, listType);

                Log.e("querenOrder", json);

                showLoadingDialog();
                JsonUtils.confirmOrder(context, userBean.franchiseeId, "", json, Configs.CONFIRM_ORDER, handler);
            } else if (type.equals("2")) {
                // A cart preview is sent only when both the cart id and the cart JSON are
                // non-empty. Otherwise no loading dialog appears and nothing is shown.
                if (TextUtil.isValidate(gouwucheId)) {
                    if (TextUtil.isValidate(gouwucheJson)) {
                        showLoadingDialog();
                        JsonUtils.confirmOrder(context, userBean.franchiseeId, gouwucheId, gouwucheJson, Configs.CONFIRM_ORDER, handler);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SelectAddressAty. A chosen address
        // replaces what the preview showed, its id too, but only when all four stored fields are
        // non-empty.
        String xuanzeDizhiId = SharePreHelper.getIns().getShrepreValue("dizhiId", "");
        shouhuoren = SharePreHelper.getIns().getShrepreValue("dizhiName", "");
        dianhua = SharePreHelper.getIns().getShrepreValue("dizhiPhone", "");
        dizhi = SharePreHelper.getIns().getShrepreValue("dizhiAdd", "");

        if (TextUtil.isValidate(xuanzeDizhiId) && TextUtil.isValidate(shouhuoren) && TextUtil.isValidate(dianhua) && TextUtil.isValidate(dizhi)) {
            dizhiId = xuanzeDizhiId;
            rl_noInformation.setVisibility(View.GONE);
            rl_hadInformation.setVisibility(View.VISIBLE);
            tv_Consignee.setText("收货人：" + shouhuoren);
            tv_PhoneNumber.setText(dianhua);
            tv_DeliveryAddress.setText("收货地址：" + dizhi);
        }
    }

    /**
     * Dispatches replies by msg.what: CONFIRM_ORDER is the order preview and PLACE_ORDER is order
     * placement. msg.obj is an Object[] holding the response JSONObject at index 0 and a status
     * code string at index 1. Only "201" counts as success, and "-1" means a network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Every branch closes the loading dialog, so a reply of any code ends the spinner that
            // the request opened.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.CONFIRM_ORDER://确认订单
                        try {
                            // The "data" field is parsed with fastjson. Any parse or layout
                            // exception is caught below, leaving confirmOrderBean as it was.
                            confirmOrderBean = JSON.parseObject(jsonObject.getString("data"), ConfirmOrderBean.class);
                            if (confirmOrderBean != null) {
                                /**收货地址*/
                                if (confirmOrderBean.deaddr == null) {
                                    rl_noInformation.setVisibility(View.VISIBLE);
                                    rl_hadInformation.setVisibility(View.GONE);
                                } else {
                                    rl_noInformation.setVisibility(View.GONE);
                                    rl_hadInformation.setVisibility(View.VISIBLE);
                                    tv_Consignee.setText("收货人：" + confirmOrderBean.deaddr.name);
                                    tv_PhoneNumber.setText(confirmOrderBean.deaddr.phone);
                                    tv_DeliveryAddress.setText("收货地址：" + confirmOrderBean.deaddr.provincialCity + confirmOrderBean.deaddr.detailedPath);
                                    dizhiId = confirmOrderBean.deaddr.addrId;
                                }

                                /**商品列表*/
                                if (confirmOrderBean.suc != null && confirmOrderBean.suc.size() > 0) {
                                    // The adapter is attached only when the preview has items.
                                    // With an empty or null suc the list is hidden.
                                    listView.setAdapter(adapter);
                                    adapter.setList(confirmOrderBean.suc);
                                } else {
                                    listView.setVisibility(View.GONE);
                                }
                                zongYunFei.setText(confirmOrderBean.totalFreight);
                                tv_price.setText("¥" + confirmOrderBean.totalOrderAmount);
                                // Kept for the payment screen, because the PLACE_ORDER reply does
                                // not carry the total.
                                zongJia = confirmOrderBean.totalOrderAmount;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.PLACE_ORDER://提交订单
                        try {
                            // On success the payment id from the reply goes to ConfirmPaymentAty,
                            // along with the item count and the total saved from the preview.
                            PlaceOrderBean placeOrderBean = JSON.parseObject(jsonObject.getString("data"), PlaceOrderBean.class);
                            if (placeOrderBean != null) {
                                Intent intent = new Intent(context, ConfirmPaymentAty.class);
                                intent.putExtra("payid", placeOrderBean.payid);
                                //商品总数量
                                int zongshuliang = 0;
                                for (int i = 0; i < confirmOrderBean.suc.size(); i++) {
                                    zongshuliang += Integer.valueOf(confirmOrderBean.suc.get(i).infos.get(0).num);
                                }
                                intent.putExtra("buyNum", String.valueOf(zongshuliang));
                                intent.putExtra("zongJia", zongJia);
                                Log.e("商品的总数量", zongshuliang + "");
                                startActivity(intent);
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
                    // For any other code, the server's "codeTxt" text is shown as a toast.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Starts with a null list, and setList fills it once the preview arrives. Each row shows only
     * the first item of its OrderSucBean.
     */
    private BaseListAdapter<OrderSucBean> adapter = new BaseListAdapter<OrderSucBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is given to reuse. Its child views are then
            // fetched with ViewHolder.get.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mix_querendingdan, parent, false);
            }

            ImageView iv_shangpinPic = ViewHolder.get(convertView, R.id.iv_shangpinPic);
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);
            TextView jiage = ViewHolder.get(convertView, R.id.jiage);
            TextView shuliang = ViewHolder.get(convertView, R.id.shuliang);

            OrderSucBean orderSucBean = mAdapterDatas.get(position);

            // Glide loads the first item's image URL as a bitmap into the row's image view.
            Glide.with(context)
                    .load(orderSucBean.infos.get(0).imgUrl)
                    .asBitmap()
                    .into(iv_shangpinPic);

            tv_shangpinName.setText(orderSucBean.infos.get(0).commodityName);
            jiage.setText("¥" + orderSucBean.infos.get(0).price);
            shuliang.setText("X" + orderSucBean.infos.get(0).num);

            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.rl_shouhuodizhi:
                // The chosen address comes back through the SharePreHelper keys that onResume
                // reads.
                startActivity(SelectAddressAty.class);
                break;
            case R.id.tv_Submit:
                // Submission needs the preview from request CONFIRM_ORDER to have arrived and
                // reported checkSuc "true". A tap before that reply reaches confirmOrderBean while
                // it is still null and throws NullPointerException.
                if (confirmOrderBean.checkSuc.equals("true")) {
                    if (TextUtil.isValidate(type)) {
                        // Rebuilds the one-store, one-item list from the launch extras. It uses
                        // the TiJiao beans, which also carry the address id.
                        if (type.equals("1")) {
                            builder = new GsonBuilder();
                            gson = builder.create();

                            ArrayList<TiJiaoOrderCanShuBean> orderStores = new ArrayList<TiJiaoOrderCanShuBean>();
                            ArrayList<TiJiaoOrderCanShuChildBean> orderItems = new ArrayList<TiJiaoOrderCanShuChildBean>();

                            TiJiaoOrderCanShuBean tijiaoBean = new TiJiaoOrderCanShuBean();
                            TiJiaoOrderCanShuChildBean tijiaoChildBean = new TiJiaoOrderCanShuChildBean();

                            tijiaoBean.setStoreId(storeId);
                            tijiaoBean.setAddrId(dizhiId);

                            tijiaoChildBean.setCommodityId(commodityId);
                            tijiaoChildBean.setNum(num);
                            tijiaoChildBean.setHasSpe(hasSpe);
                            tijiaoChildBean.setSkuId(skuId);


                            orderItems.add(tijiaoChildBean);
                            tijiaoBean.setInfos(orderItems);
                            orderStores.add(tijiaoBean);

                            Type listType = new TypeToken<List<TiJiaoOrderCanShuBean>>() {
                            }.getType();
                            String orderJson = gson.toJson(orderStores, listType);

                            Log.e("querenOrder", orderJson);

                            // The address check comes after the JSON is built, but before the
                            // loading dialog and the request. With no address the user only gets a
                            // toast.
                            if (TextUtils.isEmpty(dizhiId)) {
                                T.showShort(context, "请选择地址！");
                                return;
                            }

                            showLoadingDialog();
                            JsonUtils.placeOrder(context, userBean.franchiseeId, "", orderJson, Configs.PLACE_ORDER, handler);
                        } else if (type.equals("2")) {
                            // For a cart order, one store bean is built for each entry of the
                            // preview's suc list, each with the same address id and one item taken
                            // from infos index 0.
                            builder = new GsonBuilder();
                            gson = builder.create();

                            ArrayList<TiJiaoOrderCanShuBean> orderStores = new ArrayList<TiJiaoOrderCanShuBean>();

                            TiJiaoOrderCanShuBean[] tijiaoBean = new TiJiaoOrderCanShuBean[confirmOrderBean.suc.size()];
                            for (int i = 0; i < confirmOrderBean.suc.size(); i++) {
                                ArrayList<TiJiaoOrderCanShuChildBean> orderItems = new ArrayList<TiJiaoOrderCanShuChildBean>();
                                tijiaoBean[i] = new TiJiaoOrderCanShuBean();
                                tijiaoBean[i].setStoreId(confirmOrderBean.suc.get(i).storeId);
                                tijiaoBean[i].setAddrId(dizhiId);
                                TiJiaoOrderCanShuChildBean tijiaoChildBean = new TiJiaoOrderCanShuChildBean();
                                tijiaoChildBean.setCommodityId(confirmOrderBean.suc.get(i).infos.get(0).commodityId);
                                tijiaoChildBean.setNum(confirmOrderBean.suc.get(i).infos.get(0).num);
                                tijiaoChildBean.setHasSpe(confirmOrderBean.suc.get(i).infos.get(0).hasSpe);
                                // A hasSpe of "true" copies the SKU and "false" sends an empty
                                // SKU. For any other value setSkuId is not called.
                                if (confirmOrderBean.suc.get(i).infos.get(0).hasSpe.equals("true")) {
                                    tijiaoChildBean.setSkuId(confirmOrderBean.suc.get(i).infos.get(0).skuId);
                                } else {
                                    if (confirmOrderBean.suc.get(i).infos.get(0).hasSpe.equals("false")) {
                                        tijiaoChildBean.setSkuId("");
                                    }
                                }

                                orderItems.add(tijiaoChildBean);
                                tijiaoBean[i].setInfos(orderItems);
                                orderStores.add(tijiaoBean[i]);
                            }

                            Type listType = new TypeToken<List<TiJiaoOrderCanShuBean>>() {
                            }.getType();
                            String orderJson = gson.toJson(orderStores, listType);

                            Log.e("querenOrder", orderJson);

                            if (TextUtils.isEmpty(dizhiId)) {
                                T.showShort(context, "请选择地址！");
                                return;
                            }

                            // A cart order is sent only with a non-empty cart id. Otherwise the
                            // click does nothing after the address check.
                            if (TextUtil.isValidate(gouwucheId)) {
                                showLoadingDialog();
                                JsonUtils.placeOrder(context, userBean.franchiseeId, gouwucheId, orderJson, Configs.PLACE_ORDER, handler);
                            }
                        }
                    }
                }

                break;
        }
    }
}
