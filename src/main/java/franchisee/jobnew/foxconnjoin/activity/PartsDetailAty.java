/*
 * Lists the goods of one category in a two-column grid and lets the user re-sort them or filter
 * them by price. initializeData sends two requests: the first page of goods (newest first) and the
 * list of price ranges. The shared handler routes each reply by msg.what. The goods grid sits
 * inside headView, which is added to the XListView once, after the first goods reply of any
 * outcome, while the list's own adapter is nullAdapter. Each sort tab and price chip resets
 * pageIndex to 1 and clears isload before it requests again. toumingView dims the screen under the
 * sales and price option panels.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import franchisee.jobnew.foxconnjoin.bean.PriceTiaoJianBean;
import franchisee.jobnew.foxconnjoin.bean.PriceTiaoJianChildBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinListBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsDetailAty extends BaseActivity implements XListView.IXListViewListener {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private XListView xlist_view;
    /**
     * When isload is false, the next goods reply replaces result. When it is true, the reply is
     * appended to result.
     */
    private boolean isload = false;
    private View headView;
    private TextView zuixin;
    private TextView xiaoliang;
    private TextView jiage;
    private LinearLayout ll_baohan;
    /**
     * Holds the goods rows gathered so far. The same list instance is passed to adapter after
     * every goods reply.
     */
    private ArrayList<ShangPinListChildBean> result = new ArrayList<ShangPinListChildBean>();
    private String shangpinleixing = "";
    private String shangpinming = "";
    private String fenleiId = "";
    private NoScrollGridView gridView;
    private LinearLayout ll_xiaoliang;
    private TextView gaodaodi;
    private TextView didaogao;
    private LinearLayout ll_jiage;
    private NoScrollGridView gv_jiage;
    /**
     * The dimming overlay shown while an option panel is open. adapter.getView also reads its
     * visibility to decide whether rows respond to taps.
     */
    private View toumingView;
    /**
     * The adapter set on the XListView itself. Every row it produces is the empty-state layout,
     * while the goods are drawn by the grid inside headView.
     */
    private BaseListAdapter<String> nullAdapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView == null ? getLayoutInflater().inflate(R.layout.xlist_empty_layout, null) : convertView;
        }
    };
    /**
     * Shows one chip per price range from the PRICE_CONDITION reply. Tapping a chip closes the
     * panels and reloads page 1 with the chip text as the price filter and with no sort field or
     * sort order.
     */
    private BaseListAdapter<PriceTiaoJianChildBean> priceAdapter = new BaseListAdapter<PriceTiaoJianChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_attributes, parent, false);
            }
            final TextView tv = ViewHolder.get(convertView, R.id.tv);
            PriceTiaoJianChildBean priceTiaoJianChildBean = mAdapterDatas.get(position);
            tv.setText(priceTiaoJianChildBean.priceStr);
            // The text color and background are set on every bind, so a recycled chip always
            // starts from the default look.
            tv.setTextColor(getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_null));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_baohan.setVisibility(View.GONE);
                    toumingView.setVisibility(View.GONE);
                    // The grid's current child views are removed without a layout pass while the
                    // new page loads.
                    gridView.removeAllViewsInLayout();
                    showLoadingDialog();
                    isload = false;
                    pageIndex = 1;
                    // The filter is read back from the TextView, so the string sent is exactly the
                    // priceStr the chip displays.
                    JsonUtils.shangPinList(context, "", fenleiId, "", "", "franchisee", shangpinleixing, pagesize + "", pageIndex + "", tv.getText().toString(), userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                }
            });
            return convertView;
        }
    };
    /**
     * Uses the same message shape as the JsonUtils callers: msg.obj is an array holding the
     * JSONObject and then the code string. msg.what tells a goods reply from a price reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped on every reply, whatever its code, so a failed
            // request never leaves a spinner running.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SHANGPIN_LIST: {
                        // pageIndex (inherited) is advanced on every "201" goods reply, before the
                        // data is parsed. It ends one past the page just received, and it advances
                        // even if parsing then throws.
                        pageIndex++;
                        try {
                            ShangPinListBean bean = JSON.parseObject(jsonObject.getString("data"), ShangPinListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page suggests more rows may follow. For example, with
                                    // a pagesize of 10, a 10-item page enables pull-to-load and a
                                    // 7-item page disables it.
                                    if (bean.result.size() >= pagesize) {
                                        xlist_view.setPullLoadEnable(true);
                                    } else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pagesize) {
                                        xlist_view.setPullLoadEnable(true);
                                    } else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or missing result clears the list only on a fresh load,
                                // so a filter with no matches leaves an empty grid. On an appended
                                // load, the rows already shown stay.
                                if (!isload) {
                                    result.clear();
                                }
                            }
                            adapter.setList(result);
                            // isFirst (inherited) makes sure headView is added exactly once. The
                            // same guard is repeated in both failure branches below, so the grid
                            // container appears even when the first goods request fails.
                            if (isFirst) {
                                isFirst = false;
                                xlist_view.addHeaderView(headView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case Configs.PRICE_CONDITION: {
                        try {
                            // "data" is parsed as an object whose prices list feeds the chip grid.
                            // A null result leaves the chips unchanged, and this branch does not
                            // touch the goods state.
                            PriceTiaoJianBean priceTiaoJianBean = JSON.parseObject(jsonObject.getString("data"), PriceTiaoJianBean.class);
                            if (priceTiaoJianBean != null) {
                                priceAdapter.setList(priceTiaoJianBean.prices);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    default:
                        break;
                }
            } else if (msgCode.equals("-1")) {
                // On a network failure only the goods reply adds the header. A failed price
                // request leaves the chip grid empty.
                closeLoadingDialog();
                netError();
                switch (msg.what) {
                    case Configs.SHANGPIN_LIST:
                        if (isFirst) {
                            isFirst = false;
                            xlist_view.addHeaderView(headView);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                closeLoadingDialog();
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case Configs.SHANGPIN_LIST:
                        if (isFirst) {
                            isFirst = false;
                            xlist_view.addHeaderView(headView);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private BaseListAdapter<ShangPinListChildBean> adapter = new BaseListAdapter<ShangPinListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.commodity_item, null);
            }
            LinearLayout ll_all = ViewHolder.get(convertView, R.id.ll_all);
            ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);
            TextView tv_shangpinPrice = ViewHolder.get(convertView, R.id.tv_shangpinPrice);
            TextView tv_shangpinSales = ViewHolder.get(convertView, R.id.tv_shangpinSales);
            final ShangPinListChildBean shangPinListChildBean = mAdapterDatas.get(position);
            // Each image is a square half the screen width less 30dp. For a 1080px screen where
            // dp2px(30) gives 90, both sides are (1080 - 90) / 2 = 495px.
            ViewGroup.LayoutParams layoutParams = iv_shangpin.getLayoutParams();
            layoutParams.width = (screenSize.screenW - dp2px(30)) / 2;
            layoutParams.height = (screenSize.screenW - dp2px(30)) / 2;
            iv_shangpin.setLayoutParams(layoutParams);
            Glide.with(context).load(shangPinListChildBean.img_url).error(R.color.d2d2d2).into(iv_shangpin);
            tv_shangpinName.setText(shangPinListChildBean.mer_name);
            tv_shangpinPrice.setText("\u00a5" + shangPinListChildBean.price);
            // An empty sales value clears the text, so a recycled view does not show the previous
            // item's sales.
            if (!TextUtils.isEmpty(shangPinListChildBean.sales)) {
                tv_shangpinSales.setText("销量：" + shangPinListChildBean.sales);
            } else {
                tv_shangpinSales.setText("");
            }
            // A row opens CommodityDetailsAty only if it is bound while the overlay is hidden. A
            // row bound while the overlay is showing is made non-clickable instead.
            if (toumingView.getVisibility() == View.GONE) {
                ll_all.setClickable(true);
                ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommodityDetailsAty.class);
                        intent.putExtra("shangpinId", shangPinListChildBean.id);
                        intent.putExtra("shangpinleixing", shangpinleixing);
                        intent.putExtra("fengmiantupian", shangPinListChildBean.img_url);
                        startActivity(intent);
                    }
                });
            } else if (toumingView.getVisibility() == View.VISIBLE) {
                ll_all.setClickable(false);
            }
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_parts_detail);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // These keys match the extras that PartsChoiceAty puts. A missing extra leaves its field
        // null, and that null is then sent as the title or as a request argument.
        if (getIntent() != null) {
            shangpinleixing = getIntent().getStringExtra("shangpinleixing");
            shangpinming = getIntent().getStringExtra("shangpinmingcheng");
            fenleiId = getIntent().getStringExtra("fenleiId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KITKAT and later the spacer view takes the status bar height. The overlay height
        // below reads that value back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
        zuixin = (TextView) findViewById(R.id.zuixin);
        xiaoliang = (TextView) findViewById(R.id.xiaoliang);
        jiage = (TextView) findViewById(R.id.jiage);
        ll_baohan = (LinearLayout) findViewById(R.id.ll_baohan);
        ll_xiaoliang = (LinearLayout) findViewById(R.id.ll_xiaoliang);
        gaodaodi = (TextView) findViewById(R.id.gaodaodi);
        didaogao = (TextView) findViewById(R.id.didaogao);
        ll_jiage = (LinearLayout) findViewById(R.id.ll_jiage);
        gv_jiage = (NoScrollGridView) findViewById(R.id.gv_jiage);
        toumingView = findViewById(R.id.toumingView);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
        zuixin.setOnClickListener(this);
        xiaoliang.setOnClickListener(this);
        jiage.setOnClickListener(this);
        toumingView.setOnClickListener(this);
        gaodaodi.setOnClickListener(this);
        didaogao.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText(shangpinming);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.iv_search);
        // userBean (inherited) must be loaded before any request here, because every goods request
        // sends its franchiseeId.
        userBean = UserInfoUtil.getUserBean(context);
        zuixin.setTextColor(getResources().getColor(R.color.baseOrange));
        // The overlay fills the screen height minus the spacer height and 135dp for the header
        // bars. The spacer height is read from the layout params set in initializeViews, as
        // layout has not run yet.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels - ztlview.getLayoutParams().height - CommonUtils.dip2px(this, 135));
        toumingView.setLayoutParams(lp);
        xlist_view.setPullLoadEnable(false); // true 设置上拉加载更多
        xlist_view.setPullRefreshEnable(true); // true 设置下拉刷新
        xlist_view.setXListViewListener(this);
        // The list shows the empty-state adapter until the handler attaches headView with the
        // goods grid.
        xlist_view.setAdapter(nullAdapter);
        nullAdapter.setList(null);
        // headView is inflated once and holds the goods grid. The grid's adapter is set now, but
        // headView only joins the list when the handler adds it.
        headView = getLayoutInflater().inflate(R.layout.parts_gridview_layout, null);
        gridView = (NoScrollGridView) headView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        // The first load requests page 1 sorted by create_time desc with no price filter, the same
        // request the zuixin tab sends.
        JsonUtils.shangPinList(context, "", fenleiId, "create_time", "desc", "franchisee", shangpinleixing, pagesize + "", pageIndex + "", "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
        gv_jiage.setAdapter(priceAdapter);
        // The price-range request runs next to the goods request. Its reply arrives on the same
        // handler under PRICE_CONDITION.
        JsonUtils.priceCondition(context, Configs.PRICE_CONDITION, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                // SearchAty receives the goods type under the key "shangpinsousuo".
                Intent intent = new Intent(context, SearchAty.class);
                intent.putExtra("shangpinsousuo", shangpinleixing);
                startActivity(intent);
                break;
            // The newest tab closes any panel, highlights itself and reloads page 1 by create_time
            // desc.
            case R.id.zuixin:
                ll_baohan.setVisibility(View.GONE);
                toumingView.setVisibility(View.GONE);
                zuixin.setTextColor(getResources().getColor(R.color.baseOrange));
                xiaoliang.setTextColor(getResources().getColor(R.color.txt66));
                jiage.setTextColor(getResources().getColor(R.color.txt66));
                gridView.removeAllViewsInLayout();
                showLoadingDialog();
                isload = false;
                pageIndex = 1;
                JsonUtils.shangPinList(context, "", fenleiId, "create_time", "desc", "franchisee", shangpinleixing, pagesize + "", pageIndex + "", "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                break;
            // The sales tab only opens its ordering panel over the dim overlay. No request is sent
            // until gaodaodi or didaogao is chosen.
            case R.id.xiaoliang:
                ll_baohan.setVisibility(View.VISIBLE);
                ll_xiaoliang.setVisibility(View.VISIBLE);
                ll_jiage.setVisibility(View.GONE);
                toumingView.setVisibility(View.VISIBLE);
                toumingView.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_two));
                toumingView.setClickable(true);
                zuixin.setTextColor(getResources().getColor(R.color.txt66));
                xiaoliang.setTextColor(getResources().getColor(R.color.baseOrange));
                jiage.setTextColor(getResources().getColor(R.color.txt66));
                break;
            // The price tab opens the chip panel over the overlay. The request is sent when a chip
            // is tapped in priceAdapter.
            case R.id.jiage:
                ll_baohan.setVisibility(View.VISIBLE);
                ll_xiaoliang.setVisibility(View.GONE);
                ll_jiage.setVisibility(View.VISIBLE);
                toumingView.setVisibility(View.VISIBLE);
                toumingView.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_two));
                toumingView.setClickable(true);
                zuixin.setTextColor(getResources().getColor(R.color.txt66));
                xiaoliang.setTextColor(getResources().getColor(R.color.txt66));
                jiage.setTextColor(getResources().getColor(R.color.baseOrange));
                ll_jiage.setVisibility(View.VISIBLE);
                break;
            // Sales high to low reloads page 1 sorted by sales desc and keeps the sales tab
            // highlighted.
            case R.id.gaodaodi:
                ll_baohan.setVisibility(View.GONE);
                toumingView.setVisibility(View.GONE);
                gridView.removeAllViewsInLayout();
                showLoadingDialog();
                isload = false;
                pageIndex = 1;
                JsonUtils.shangPinList(context, "", fenleiId, "sales", "desc", "franchisee", shangpinleixing, pagesize + "", pageIndex + "", "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                break;
            // Sales low to high reloads page 1 sorted by sales asc.
            case R.id.didaogao:
                ll_baohan.setVisibility(View.GONE);
                toumingView.setVisibility(View.GONE);
                gridView.removeAllViewsInLayout();
                showLoadingDialog();
                isload = false;
                pageIndex = 1;
                JsonUtils.shangPinList(context, "", fenleiId, "sales", "asc", "franchisee", shangpinleixing, pagesize + "", pageIndex + "", "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                break;
            // Tapping the dimmed area closes any open panel without a request. The grid keeps its
            // current order, and the highlight stays on the tab that opened the panel.
            case R.id.toumingView:
                ll_baohan.setVisibility(View.GONE);
                ll_jiage.setVisibility(View.GONE);
                toumingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh sends no request. After 1000 ms it only stops the refresh and load
     * indicators.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
            }
        }, 1000);
    }

    /**
     * Like onRefresh, this only stops both indicators after 1000 ms and requests no further page.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
            }
        }, 1000);
    }
}
