/*
 * Searches goods by keyword for the current franchisee and keeps a history of past queries. Until
 * a search runs, a scroll view shows the saved history as tappable tags; a keyboard search or a
 * tag tap hides it, shows the result list and asks JsonUtils.shangPinList for page 1. The reply
 * arrives in handler, which fills the shared result list. The isload flag and pageIndex decide
 * whether that page replaces or extends the list, and whether load-more is offered. The history is
 * stored in ACache under "sousuojilu", so initializeViews must set aCache before initializeData
 * reads it.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ShangPinListBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.ContainsEmojiEditText;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//搜索页面
public class SearchAty extends BaseHidesoftActivity implements XListView.IXListViewListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Status-bar spacer; on KitKat and later its height is set to getStatusBarHeight().
     */
    private View ztlview;

    private ContainsEmojiEditText et_content;
    private ImageView acbar_back_on, iv_chacha;
    private TextView acbar_title_on;
    private XListView xlist_view;
    /**
     * False when the next SHANGPIN_LIST reply is a first page that replaces the rows, true when it
     * is a load-more page that is appended; set before each request and read in handler.
     */
    private boolean isload = false;

    /**
     * Rows behind adapter; this same list object is handed to setList after every reply.
     */
    private ArrayList<ShangPinListChildBean> result = new ArrayList<>();

    /**
     * Goods type sent with the keyboard and tag searches and passed on to the detail screen.
     */
    private String shangpinleixing = "";

    private FlowLayout flowlayout;
    private LinearLayout ll_clean_histroy;
    private ScrollView scrollView;
    /**
     * Search history from ACache; null when nothing was ever stored. Queries are appended without
     * removing repeats, so the same text can appear as several tags.
     */
    private ArrayList<String> saveJiLu;
    private ACache aCache;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_search);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();

        //获取商品类型
        if (getIntent() != null) {
            // Can be null when the extra is missing, and that null replaces the "" default. The
            // goods-type check in onEditorAction then blocks keyboard searches.
            shangpinleixing = getIntent().getStringExtra("shangpinsousuo");
        }
    }

    @Override
    protected void initializeViews() {

        aCache = ACache.get(context);//获取缓存

        //获取用户信息
        userBean = UserInfoUtil.getUserBean(context);

        ztlview = findViewById(R.id.ztlview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要动态的设置
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
        et_content = (ContainsEmojiEditText) findViewById(R.id.et_content);
        iv_chacha = (ImageView) findViewById(R.id.iv_chacha);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        ll_clean_histroy = (LinearLayout) findViewById(R.id.ll_clean_histroy);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        et_content.setOnEditorActionListener(this);
        et_content.addTextChangedListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("搜索");//设置当前的title
        acbar_back_on.setVisibility(View.VISIBLE);
        xlist_view.setPullLoadEnable(false);//禁止加载更多
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);

        //添加标签
        saveJiLu = (ArrayList<String>) aCache.getAsObject("sousuojilu");

        // Start in history mode: results hidden, history tags visible.
        xlist_view.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);


        // Tags and the clear listener are set up only for a non-empty history; otherwise the clear
        // row is hidden.
        if (saveJiLu != null && saveJiLu.size() > 0) {//为空的时候不添加
            for (int i = 0; i < saveJiLu.size(); i++) {
                // Each tag is 30dp tall and wrap-content wide with a 10dp right margin, so
                // FlowLayout wraps them into rows.
                int tagHeight = CommonUtils.dip2px(this, 30);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        tagHeight); // 定义宽度为wrap_content，流标签是一块一块的，不能平铺
                //设置标签右侧间距
                lp.setMargins(0, 0, CommonUtils.dip2px(this, 10), 0);

                final TextView tv = new TextView(this);
                tv.setPadding(CommonUtils.dip2px(this, 15), 0, CommonUtils.dip2px(this, 15), 0);
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLines(1);
                tv.setBackgroundResource(R.drawable.regist_btn_bg);

                tv.setText(saveJiLu.get(i));
                flowlayout.addView(tv, lp);

                // Assumes the flow layout held no other children, so child i is the tag just added
                // for history entry i.
                flowlayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag tap switches to result mode and requests page 1 with that tag's
                        // text. Unlike the keyboard path, it neither checks shangpinleixing nor
                        // adds to the history.
                        xlist_view.removeAllViewsInLayout();
                        xlist_view.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);

                        showLoadingDialog();
                        isload = false;
                        pageIndex = 1;

                        // The reply comes back to handler as SHANGPIN_LIST; pagesize and pageIndex
                        // are sent as strings.
                        JsonUtils.shangPinList(context, tv.getText().toString(), "", "", "desc", "franchisee", shangpinleixing, "" + pagesize, "" + pageIndex, "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                    }
                });
            }

            //点击清除历史
            ll_clean_histroy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the emptied list under the same key, so the next visit shows no tags.
                    // saveJiLu stays non-null, and later searches append to it.
                    flowlayout.removeAllViews();
                    saveJiLu.clear();
                    aCache.put("sousuojilu", saveJiLu);
                    ll_clean_histroy.setVisibility(View.GONE);
                }
            });
        } else {
            ll_clean_histroy.setVisibility(View.GONE);
        }
    }

    // 添加item的数据
    private BaseListAdapter<ShangPinListChildBean> adapter = new BaseListAdapter<ShangPinListChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_search_shangpin, null);
            }

            RelativeLayout rl_all = ViewHolder.get(convertView, R.id.rl_all);
            ImageView pic = ViewHolder.get(convertView, R.id.pic);
            TextView mingzi = ViewHolder.get(convertView, R.id.mingzi);
            TextView jiage = ViewHolder.get(convertView, R.id.jiage);

            final ShangPinListChildBean shangPinListChildBean = mAdapterDatas.get(position);

            // On a failed image load the row shows the d2d2d2 colour instead.
            Glide.with(context).load(shangPinListChildBean.img_url).error(R.color.d2d2d2).into(pic);
            mingzi.setText(shangPinListChildBean.mer_name);
            jiage.setText("¥" + shangPinListChildBean.price);

            // The listener is set again on every bind, so a recycled row opens the bean now shown
            // in it.
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailsAty.class);
                    //传参
                    intent.putExtra("shangpinId", shangPinListChildBean.id);
                    intent.putExtra("shangpinleixing", shangpinleixing);
                    intent.putExtra("fengmiantupian", shangPinListChildBean.img_url);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };


    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the clear icon on every change, even when the text becomes empty; nothing here hides
     * it again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //文字输入的时候显示清除按钮
        iv_chacha.setVisibility(View.VISIBLE);

        // Replaced on each keystroke. Setting the text to "" triggers onTextChanged once more.
        iv_chacha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the search action does anything, but true is returned for every action, so the event is
     * always consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (TextUtil.isValidate(et_content.getText().toString())) {
                    if (saveJiLu == null) {
                        saveJiLu = new ArrayList<>();
                    }
                    // The query is saved before the goods type is checked, so it enters the
                    // history even when no request is sent. No tag is added to flowlayout here, so
                    // it shows only when the screen is rebuilt.
                    saveJiLu.add(et_content.getText().toString());
                    aCache.put("sousuojilu", saveJiLu);
                    Log.e("sousuojilu", saveJiLu.size() + "");

                    xlist_view.removeAllViewsInLayout();
                    xlist_view.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);

                    // Without a goods type the list is shown but nothing is requested, so earlier
                    // rows stay on screen.
                    if (TextUtil.isValidate(shangpinleixing)) {//确保商品类型不为空
                        showLoadingDialog();
                        isload = false;
                        pageIndex = 1;

                        JsonUtils.shangPinList(context, et_content.getText().toString(), "", "", "desc", "franchisee", shangpinleixing, "" + pagesize, "" + pageIndex, "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);
                    }
                }
                break;
        }

        return true;
    }

    //刷新处理
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 with the current box text, reading the goods type
        // from the intent again; no loading dialog is shown.
        isload = false;
        pageIndex = 1;

        JsonUtils.shangPinList(context, et_content.getText().toString(), "", "", "desc", "franchisee", getIntent().getStringExtra("shangpinsousuo"), "" + pagesize, "" + pageIndex, "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);

    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Keeps pageIndex, which handler already advanced after the previous success, e.g. page 1
        // done, so page 2 is requested.
        isload = true;

        JsonUtils.shangPinList(context, et_content.getText().toString(), "", "", "desc", "franchisee", getIntent().getStringExtra("shangpinsousuo"), "" + pagesize, "" + pageIndex, "", userBean.franchiseeId, Configs.SHANGPIN_LIST, handler);

    }

    // 请求网络-接口回调
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();

            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {

                    case Configs.SHANGPIN_LIST:

                        // Advanced on every 201 list reply before parsing, so even an empty or
                        // unparsable page moves it forward.
                        pageIndex++;

                        try {
                            ShangPinListBean bean = JSON.parseObject(jsonObject.getString("data"), ShangPinListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {

                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page enables load-more. With a page size of 10, 10
                                    // rows turn it on and 7 rows turn it off.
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
                                // An empty first page clears the rows. An empty load-more page
                                // keeps both the rows and the load-more state.
                                if (!isload) {
                                    result.clear();
                                }
                            }

                            adapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // After a parse failure a first page empties the list, while a
                            // load-more keeps what is shown.
                            if (!isload) {
                                result.clear();
                                adapter.setList(result);
                            }
                        }

                        break;

                    case Configs.JOIN_SHOPPING_CART:
                        try {
                            // Shows the reply's data string as a short toast.
                            T.showShort(context, jsonObject.getString("data"));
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
                    // A reply without codeTxt only logs the stack trace and shows nothing.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
