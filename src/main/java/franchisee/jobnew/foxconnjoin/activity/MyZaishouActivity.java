/*
 * Shows the franchisee's in-sale items as a pull-to-refresh list that pages in more rows on
 * demand. initializeData and onRefresh request page 1 with isload false, onLoadMore requests the
 * current pageIndex with isload true, and every request names handler as its reply target. The
 * handler parses the reply and either replaces or extends the shared result list. It then advances
 * pageIndex, turns pull-to-load on only after a full page, and hands result to the adapter, whose
 * getView draws each row.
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
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListBean;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListChildBean;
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
 * 我的在售
 */
public class MyZaishouActivity extends BaseActivity implements XListView.IXListViewListener {
    private View ztlview;  //状态栏
    private TextView acbar_title_on;  //标题
    private ImageView acbar_back_on;  // 返回键
    private XListView listView;  //列表
    /**
     * Tells the handler whether a reply should replace the rows (refresh) or be appended to them
     * (load more); it is set before each request is sent.
     */
    private boolean isload = false;  // 是否是上拉加载
    /**
     * Rows gathered across all pages loaded since the last refresh; this is the list the adapter
     * is given.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_my_zaishou);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);  //状态栏
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on); //标题
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on); //返回
        listView = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        // Only from KitKat on is the placeholder sized to the status bar height, so the title bar
        // sits below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("在售");
        // Loading more stays off until a reply brings a full page, because the handler makes that
        // decision from the page size.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(10);
        listView.setAdapter(adapter);
        showLoadingDialog();
        // Starts from page 1 in replace mode, the same state onRefresh sets.
        isload = false;
        pageIndex = 1;
        // Request code ZAISHOU must match the case in the handler, or the reply is dropped.
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "2", Configs.ZAISHOU, handler);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];// （201：成功，-1:网络错误，其他：失败原因）
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped on every reply, success or failure, so the list
            // never stays stuck in a refreshing or loading state.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ZAISHOU:
                        // The page counter moves on after each successful reply, so once page 1
                        // arrives pageIndex is 2 and the next onLoadMore asks for page 2.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A page as long as pagesize means more rows may follow; for
                                    // example with pagesize 10, a reply of 10 rows enables pulling
                                    // to load, and a reply of 7 disables it.
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {  //是上拉加载
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty reply on refresh empties the list, while an empty reply
                                // during load more keeps the rows already shown.
                                if (!isload) {
                                    result.clear();
                                }
                            }
                            // Runs after both branches so the adapter receives the current
                            // contents of result; a parse exception skips it and leaves the shown
                            // list as it was.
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
                    // Failure replies carry their message under codeTxt; if that key is absent the
                    // JSONException is caught and nothing is shown.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };

    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zaishou_list_item, null);
            }
            ImageView iv_Pic = ViewHolder.get(convertView, R.id.iv_Pic);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tianshu = ViewHolder.get(convertView, R.id.tianshu);
            TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
            // mAdapterDatas holds the list last passed to setList, here the shared result list.
            final AuthenticationListChildBean bean =  mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).asBitmap().into(iv_Pic);
            tv_name.setText(bean.brName + bean.propertiesName);
            tianshu.setText("在售" + bean.zsts + "天");
            // The price is cleared otherwise, so a recycled row does not keep the previous item's
            // price.
            if (TextUtil.isValidate(bean.userSysOffer)) {
                tv_price.setText("¥" + bean.userSysOffer);
            }else{
                tv_price.setText("");
            }
            return convertView;
        }
    };

    @Override
    public void onRefresh() {
        isload = false;
        // Resetting to page 1 with isload false makes the reply replace the rows rather than
        // append to them.
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "2", Configs.ZAISHOU, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left as it is, because the handler already advanced it to the next page
        // after the last successful reply.
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "2", Configs.ZAISHOU, handler);
    }
}
