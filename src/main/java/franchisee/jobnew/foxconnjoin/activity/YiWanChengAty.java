/*
 * Lists the franchisee's completed logistics orders in a pull-to-refresh XListView that loads by
 * page. onResume and onRefresh fetch page 1 and replace the rows, while onLoadMore fetches the
 * page held in pageIndex and appends it. All three call authenticationList with the same fixed
 * arguments and get the reply in the handler as YI_WANCHENG. The isload flag and pageIndex are
 * shared between these request methods and the handler, which uses isload to choose between
 * replacing and appending the rows kept in result. Each row can open its order details, delete the
 * order, or open logistics tracking.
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
import android.widget.RelativeLayout;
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
 * 已完成（物流）
 */
public class YiWanChengAty extends BaseActivity implements XListView.IXListViewListener {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_yi_wancheng);
        // Registered with addActivity, not the addActivityLx used by the detail and sign-out
        // prompt screens.
        ExitApplication.getInstance().addActivity(this);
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
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));

        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("已完成");
        userBean = UserInfoUtil.getUserBean(context);
        // Load-more starts disabled; the handler enables it only after a full page comes back.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The value 15 is in pixels, as ListView.setDividerHeight takes it.
        listView.setDividerHeight(15);
        listView.setAdapter(adapter);
    }

    /**
     * Reloads page 1 each time the activity resumes, so returning from the detail or tracking
     * screens shows current data. Resetting isload makes the reply replace the rows instead of
     * appending to them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "5", Configs.YI_WANCHENG, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    /**
     * When false, the next YI_WANCHENG reply replaces result; when true, the reply is appended.
     * Each request method sets this just before sending.
     */
    private boolean isload = false;

    /**
     * The one list behind the adapter; it is passed to setList again after every YI_WANCHENG
     * reply.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();

    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "5", Configs.YI_WANCHENG, handler);
    }

    /**
     * Requests the current pageIndex, which the handler has already advanced past the last page
     * received; for example, after page 1 arrives pageIndex is 2, so this asks for page 2.
     */
    @Override
    public void onLoadMore() {
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", "5", Configs.YI_WANCHENG, handler);
    }

    /**
     * Messages have the same shape as elsewhere: the reply JSONObject at index 0 and the code
     * string at index 1. stopRefresh and stopLoadMore run before the code is checked, so both
     * XListView indicators end on every outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.YI_WANCHENG:
                        // Advanced for every "201" reply to this request, before the data is
                        // parsed.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            // When the reply has no usable result, a refresh empties the rows
                            // while a load-more keeps the rows already shown.
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page means more may follow; with a page size of 10, a
                                    // reply of 10 rows enables load-more and a reply of 7 disables
                                    // it.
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
                            }
                            // Called on both paths so the adapter sees a cleared list as well as
                            // added rows.
                            adapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shows the reply's data text as a toast, then calls onResume directly, which
                    // shows the loading dialog again and reloads page 1 with isload reset.
                    case Configs.DELETE_ORDER:
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            onResume();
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
     * Starts with a null list; rows come only from setList with result.
     */
    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(
            null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_yiwancheng, null);
            }
            RelativeLayout rl = ViewHolder.get(convertView, R.id.rl);
            ImageView iv_shangpin = ViewHolder.get(convertView,
                    R.id.iv_shangpin);
            TextView tv_shangpinName = ViewHolder.get(convertView,
                    R.id.tv_shangpinName);
            TextView tv_shangpinPrice = ViewHolder.get(
                    convertView, R.id.tv_shangpinPrice);
            TextView deleteOrder = ViewHolder.get(convertView, R.id.deleteOrder);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);

            // Listeners are attached again on every getView and capture this final bean, so a
            // recycled row always acts on the order at its current position.
            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).asBitmap().into(iv_shangpin);
            // Name and properties are joined with no separator; brName "A" with propertiesName "B"
            // shows as "AB".
            tv_shangpinName.setText(bean.brName + bean.propertiesName);
            tv_shangpinPrice.setText("¥" + bean.userSysOffer);
            // The row body opens DeleteOderDetailsAty with this order's id as "aId".
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeleteOderDetailsAty.class);
                    intent.putExtra("aId", bean.id);
                    startActivity(intent);
                }
            });
            deleteOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // A successful delete comes back as code DELETE_ORDER. A failure arrives with a
                    // non-"201" code and shows codeTxt instead.
                    JsonUtils.deleteOrder(context, userBean.franchiseeId, bean.id, Configs.DELETE_ORDER, handler);
                }
            });
            // Opens tracking with the same extras the detail screen's tv1 uses: waybill as
            // "expressId" and expressType as "company".
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                    intent.putExtra("expressId", bean.waybill);
                    intent.putExtra("company", bean.expressType);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    };
}
