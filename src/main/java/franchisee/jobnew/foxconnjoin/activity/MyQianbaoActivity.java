/*
 * Shows the wallet balance and a paged list of balance entries, with pull-to-refresh and
 * load-more. onResume and onRefresh request page 1 with isload false, and onLoadMore requests the
 * current pageIndex with isload true. The handler either replaces or extends result, then hands it
 * to the adapter. pageIndex is moved forward only by the handler, on each successful reply, so it
 * always names the next page to fetch. pagesize, pageIndex, userBean and context are inherited
 * from BaseActivity.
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

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.BalanceListBean;
import franchisee.jobnew.foxconnjoin.bean.BalanceListPageDetailsBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的钱包
 */
public class MyQianbaoActivity extends BaseActivity implements XListView.IXListViewListener {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private XListView listView;
    /**
     * false means the next reply replaces the list; true means it is appended.
     */
    private boolean isload = false;
    private TextView jifennumber;

    /**
     * Holds every page loaded so far; the same list instance is passed to the adapter after each
     * reply.
     */
    private ArrayList<BalanceListPageDetailsBean> result = new ArrayList<>();

    /**
     * Same reply protocol as the other screens: msg.obj is {JSONObject, code}, and "201", "-1" or
     * other codes choose the branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped before the code is checked, so they end even on
            // errors.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.BALANCE_LIST://余额清单
                        // Incremented before parsing, so it advances even if parsing fails.
                        // Example: onResume sends page 1, the reply sets pageIndex to 2, and the
                        // next load-more asks for page 2.
                        pageIndex++;
                        try {
                            BalanceListBean bean = JSON.parseObject(jsonObject.getString("data"), BalanceListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.page.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.page.result);
                                    // A full page means there may be more. With pagesize 10, 10
                                    // rows enable load-more and 7 disable it.
                                    if (bean.page.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.page.result);
                                    if (bean.page.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or missing page clears the list only on refresh. On
                                // load-more the existing rows stay and the load-more setting is
                                // left unchanged.
                                if (!isload) {
                                    result.clear();
                                }
                            }
                            // The wallet figure is taken from every successful reply, refresh or
                            // load-more.
                            jifennumber.setText(bean.wallet);
                            adapter.setList(result);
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

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_my_qianbao);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        listView = (XListView) findViewById(R.id.xlist_view);
        jifennumber = (TextView) findViewById(R.id.jifennumber);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("我的钱包");
        userBean = UserInfoUtil.getUserBean(context);
        // Load-more starts disabled; only a full first page turns it on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
    }

    /**
     * Runs each time the screen returns to the foreground, so the list is always reloaded from
     * page 1 with a loading dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.balanceList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.BALANCE_LIST, handler);
    }

    private BaseListAdapter<BalanceListPageDetailsBean> adapter = new BaseListAdapter<BalanceListPageDetailsBean>(null) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.my_qianbao_listitem, null);
            }
            TextView tv_shopName = ViewHolder.get(view, R.id.tv_shopName);
            TextView tv_time = ViewHolder.get(view, R.id.tv_time);
            TextView tv_orderNum = ViewHolder.get(view, R.id.tv_orderNum);
            TextView tv_money = ViewHolder.get(view, R.id.tv_money);
            BalanceListPageDetailsBean balanceListPageDetailsBean = mAdapterDatas.get(position);
            tv_shopName.setText(balanceListPageDetailsBean.name);
            tv_time.setText(balanceListPageDetailsBean.time);
            tv_orderNum.setText(balanceListPageDetailsBean.orderId);
            tv_money.setText(balanceListPageDetailsBean.money);
            // The amount's colour is changed only when type passes TextUtil.isValidate; otherwise
            // the row keeps whatever colour its view already had.
            if (TextUtil.isValidate(balanceListPageDetailsBean.type)) {
                if (balanceListPageDetailsBean.type.equals(-1)) {
                    tv_money.setTextColor(context.getResources().getColor(R.color.txt66));
                } else {
                    tv_money.setTextColor(context.getResources().getColor(R.color.baseOrange));
                }
            }
            return view;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    /**
     * Same request as onResume but without the loading dialog, since the pull header shows
     * progress.
     */
    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.balanceList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.BALANCE_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here; it already holds the next page because the handler
        // advanced it on the last success.
        isload = true;
        JsonUtils.balanceList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.BALANCE_LIST, handler);
    }
}
