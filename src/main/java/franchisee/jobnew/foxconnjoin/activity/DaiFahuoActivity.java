/*
 * Lists the franchisee's orders waiting to be shipped, page by page, with pull-to-refresh and
 * load-more. onResume and onRefresh reset to page 1 and send a request, while onLoadMore asks for
 * the next page. The handler merges each page into result, which the adapter shows, and turns
 * load-more on only when a full page came back. Each row opens the order details screen, starts a
 * chat with the buyer, and offers a mode-dependent button: mail opens the shipping form, and
 * pickup sends a confirmation whose reply comes back through the same handler.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.App;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListBean;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListChildBean;
import franchisee.jobnew.foxconnjoin.bean.SellerBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货
 */
public class DaiFahuoActivity extends BaseActivity implements XListView.IXListViewListener {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;

    /**
     * True while a load-more request is pending; it tells the handler to append the reply rather
     * than replace the list.
     */
    private boolean isload = false;
    /**
     * Rows gathered across all pages loaded so far; the same list object is given to the adapter
     * after every list reply.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_dai_fahuo);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        listView = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("待发货");
        userBean = UserInfoUtil.getUserBean(context);
        // Load-more stays off until a reply shows a full page; pull-to-refresh is always
        // available.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(20);
        listView.setAdapter(adapter1);
    }

    /**
     * Runs each time the screen comes back, including after the details or shipping screens, so
     * the list is fetched again from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        // The "3" argument and DAI_FAHUO message code must match the handler's case.
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "3", Configs.DAI_FAHUO, handler);//加盟商
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped for every reply, errors included, so neither stays
            // spinning after a failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.DAI_FAHUO://订单列表
                        // pageIndex advances on every successful list reply, before parsing and
                        // even for an empty page. For example, onResume sets it to 1, the first
                        // reply makes it 2, and the next onLoadMore asks for page 2.
                        pageIndex++;
                        try {
                            final AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            // An empty or missing result clears the list only on a fresh load.
                            // During load-more it keeps the rows already shown; either way
                            // load-more is turned off.
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A page at least pagesize long suggests more pages exist. If
                                    // pagesize were 10, a 10-row page would turn load-more on and
                                    // a 7-row page would turn it off.
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // Hands over the same accumulated list each time, so the adapter shows
                            // every page loaded so far.
                            adapter1.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELIVER_GOODS://发货
                        T.showShort(context, "发货成功");
                        // A pickup confirmation only shows a toast and redraws the current rows
                        // without fetching; the list changes on the next refresh or onResume.
                        adapter1.notifyDataSetChanged();
                        break;
                    case Configs.SELLER_TOKEN://卖家token
                        try {
                            final SellerBean bean = JSON.parseObject(jsonObject.getString("data"), SellerBean.class);
                            if (TextUtil.isValidate(userBean.headPortrait)) {
                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                                RongIM.getInstance().setMessageAttachedUserInfo(true);
                            }
                            RongIM.getInstance().startPrivateChat(context, maijiaId, bean.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                // "-1" marks a network failure, reported through the base class's netError.
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // If the reply has no codeTxt, the JSONException is only logged and no message
                    // is shown.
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
     * Filled in only in the connect success callback, then read when message SELLER_TOKEN arrives.
     */
    private String maijiaId = "";//卖家ID

    /**
     * 连接融云，成功后请求卖家信息
     *
     * @param token
     *            融云 token
     */
    private void connect(String token, final String id, final String maijia) {
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token,  new RongIMClient.ConnectCallback(){
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    T.showShort(context, "Token 错误");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid
                 *            当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    maijiaId = maijia;
                    JsonUtils.sellerToken(context, userBean.franchiseeId, id, Configs.SELLER_TOKEN, handler);//卖家token
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode
                 *            错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    T.showShort(context, errorCode.getMessage());
                }
            });
        }
    }

    /**
     * Starts with no data and is filled by setList from the list reply. Row views are recycled, so
     * every field and listener is set again for each position.
     */
    private BaseListAdapter<AuthenticationListChildBean> adapter1 = new BaseListAdapter<AuthenticationListChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_daifahuo, null);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);//实体物品的整体
            ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);//商品图片
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);//商品名称
            TextView tv_fangshi = ViewHolder.get(convertView, R.id.tv_fangshi);//方式：邮寄、自提
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);//店铺名称
            TextView daifahuo = ViewHolder.get(convertView, R.id.daifahuo);//状态：待发货
            TextView tv_shangpinPrice = ViewHolder.get(convertView, R.id.tv_shangpinPrice);//商品价格
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);//联系买家
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).asBitmap().into(iv_shangpin);
            // Brand and property names are joined with no separator between them.
            tv_shangpinName.setText(bean.brName+bean.propertiesName);
            tv_fangshi.setText(bean.modeStr);
            // Every row shows the same shop name, read from the shared preference "jmsShopName"
            // with "" as the default.
            tv_shopName.setText(SharePreHelper.getIns().getShrepreValue("jmsShopName", ""));
            daifahuo.setText(bean.stateStr);
            // The price is cleared explicitly when userSysOffer is not valid, so a recycled view
            // never shows the previous row's price.
            if (TextUtil.isValidate(bean.userSysOffer)){
                tv_shangpinPrice.setText("¥" + bean.userSysOffer);
            } else {
                tv_shangpinPrice.setText("");
            }

            // The details screen receives the order id and the mode text; the mode decides which
            // action its button offers.
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看订单详情
                    Intent intent = new Intent(context, DaiFaHuoOrderDetailsAty.class);
                    intent.putExtra("aId", bean.id);
                    intent.putExtra("fangshi", bean.modeStr);
                    startActivity(intent);
                }
            });
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系买家
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    // The chat opens with the buyer's app user id and uses the buyer's nickname as
                    // its title.
                    RongIM.getInstance().startPrivateChat(context, bean.appUserId, bean.nickName);
                }
            });
            // btntwo starts from its layout state ("发货", no action) and is set for "邮寄" and "自提",
            // so a recycled view never keeps the previous row's label and click action.
            btntwo.setText("发货");
            btntwo.setOnClickListener(null);
            // These checks compare the text just set from bean.modeStr, so they match exactly the
            // mode values "邮寄" and "自提".
            if (tv_fangshi.getText().toString().equals("邮寄")){
                btntwo.setText("发货");
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //邮寄
                        Intent intent = new Intent(context, DaifahuoFahuoActivity.class);
                        intent.putExtra("aId", bean.id);
                        startActivity(intent);
                    }
                });
            }
            if (tv_fangshi.getText().toString().equals("自提")){
                btntwo.setText("确认自提");
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //自提
                        JsonUtils.deliverGoods(context, userBean.franchiseeId, bean.id, "", "", "", Configs.DELIVER_GOODS, handler);
                    }
                });
            }
            return convertView;
        }
    };

    //上拉加载
    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, because the previous successful reply already advanced it
        // to the next page.
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "3", Configs.DAI_FAHUO, handler);//加盟商
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Refresh resets both values so the handler replaces result with page 1 instead of
        // appending to it.
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "3", Configs.DAI_FAHUO, handler);
    }
}
