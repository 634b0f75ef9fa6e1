/*
 * Shows the tracking steps of one shipment, fetched page by page through JsonUtils.getKuaiDi with
 * the number and company taken from the launching intent. onResume and pull-to-refresh both reset
 * to page 1 and clear isload, while pull-up load-more keeps pageIndex and sets isload, so the one
 * shared handler knows whether to replace or append rows in result. After each successful reply
 * the handler advances pageIndex, fills the header texts and rebinds trackingAdapter. Error
 * replies close the loading dialog and show either the network error or the server's codeTxt.
 * pageIndex, pagesize, context and the dialog helpers are inherited from BaseActivity.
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
import franchisee.jobnew.foxconnjoin.bean.WuLiuInfoBean;
import franchisee.jobnew.foxconnjoin.bean.WuLiuInfoChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWuliuInfoActivity extends BaseActivity implements XListView.IXListViewListener {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;
    private TextView status, kuaidigongsi, ordernumber;
    /**
     * True only while the pending request answers a load-more, so the handler appends instead of
     * replacing; onResume and onRefresh set it back to false.
     */
    private boolean isload = false;

    /**
     * Rows currently shown; the same list object is handed to trackingAdapter by setList on every
     * successful reply.
     */
    private ArrayList<WuLiuInfoChildBean> result = new ArrayList<>();
    private String expressId = ""; //物流单号
    private String company = ""; //物流公司名称

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_check_wuliu_info);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // getStringExtra returns null for an absent extra, which replaces the "" defaults, and the
        // values are passed as they are to every request.
        if (getIntent() != null) {
            expressId = getIntent().getStringExtra("expressId");
            company = getIntent().getStringExtra("company");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        status = (TextView) findViewById(R.id.status);
        kuaidigongsi = (TextView) findViewById(R.id.kuaidigongsi);
        ordernumber = (TextView) findViewById(R.id.ordernumber);
        listView = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KITKAT and later the immersive layout draws under the status bar, so the spacer view
        // is sized to the bar's height to push the title bar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("物流信息");

        // Load-more stays off until a reply shows a full page; only pull-to-refresh is available
        // at first.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        // Page 1 is fetched each time the screen comes back, so returning to it replaces the list
        // instead of adding to it.
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.getKuaiDi(context, expressId, company, pagesize + "", pageIndex + "", Configs.GET_KUAIDI, handler);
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
     * msg.obj is an Object[] with the reply JSONObject at index 0 and a string code at index 1:
     * "201" is success, "-1" a network failure, anything else a server message read from codeTxt.
     * Both pull indicators are stopped first, so neither keeps spinning after any reply.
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
                    case Configs.GET_KUAIDI:
                        // pageIndex is bumped before parsing, so the next load-more asks for the
                        // following page; e.g. after page 1 arrives, pageIndex is 2 and onLoadMore
                        // sends "2".
                        pageIndex++;
                        try {
                            WuLiuInfoBean bean = JSON.parseObject(jsonObject.getString("data"), WuLiuInfoBean.class);
                            if (bean != null && TextUtil.isValidate(bean.data)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.data);
                                    // A full page suggests more may follow; e.g. with pagesize 10,
                                    // a reply of 10 rows enables load-more and one of 7 rows turns
                                    // it off.
                                    if (bean.data.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.data);
                                    if (bean.data.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty reply wipes the old rows on refresh, but keeps the rows
                                // already shown when it answers a load-more; either way it is the
                                // end, so load-more is turned off.
                                if (!isload)
                                    result.clear();
                                listView.setPullLoadEnable(false);
                            }
                            // The header texts are set whenever the bean parsed, even when it
                            // carries no steps.
                            if (bean != null) {
                                status.setText(bean.state);
                                kuaidigongsi.setText(bean.com);
                                ordernumber.setText(bean.nu);
                            }
                            // The adapter is attached again and given result on every success,
                            // empty replies included; a parse error is only printed.
                            listView.setAdapter(trackingAdapter);
                            trackingAdapter.setList(result);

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
                    final String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //物流
    private BaseListAdapter<WuLiuInfoChildBean> trackingAdapter = new BaseListAdapter<WuLiuInfoChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ckwl_listview_item, null);
            }
            View line_view = ViewHolder.get(convertView, R.id.line_view);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView time = ViewHolder.get(convertView, R.id.time);
            ImageView pic = ViewHolder.get(convertView, R.id.pic);

            WuLiuInfoChildBean wuLiuInfoChildBean = mAdapterDatas.get(position);
            title.setText(wuLiuInfoChildBean.context);
            time.setText(wuLiuInfoChildBean.time);

            if (position == 0) {
                pic.setImageResource(R.mipmap.icon_wl_yellcir);
                line_view.setBackgroundColor(getResources().getColor(R.color.white));

                title.setTextColor(getResources().getColor(R.color.baseOrange));
                time.setTextColor(getResources().getColor(R.color.baseOrange));

            } else {
                pic.setImageResource(R.mipmap.icon_wl_huicir);
                line_view.setBackgroundColor(getResources().getColor(R.color.d2d2d2));

                title.setTextColor(getResources().getColor(R.color.txt99));
                time.setTextColor(getResources().getColor(R.color.txt99));
            }
            return convertView;
        }
    };

    @Override
    public void onRefresh() {
        // A refresh starts over from page 1, and the reply replaces result.
        isload = false;
        pageIndex = 1;
        JsonUtils.getKuaiDi(context, expressId, company, pagesize + "", pageIndex + "", Configs.GET_KUAIDI, handler);
    }

    @Override
    public void onLoadMore() {
        // Uses pageIndex as the last successful reply left it, and does not change it here; the
        // handler advances it when the page arrives.
        isload = true;
        JsonUtils.getKuaiDi(context, expressId, company, pagesize + "", pageIndex + "", Configs.GET_KUAIDI, handler);
    }
}
