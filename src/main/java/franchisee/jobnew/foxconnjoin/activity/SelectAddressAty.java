/*
 * Lists the franchisee's delivery addresses and lets the user pick one. A tap writes the address's
 * id, name, phone and full address to shared preferences under the "dizhi" keys, then finishes; no
 * result Intent is sent back. onResume reloads page 1 whenever the screen returns, for example
 * after the "管理" button opens ShipAddressActivity. handler parses each page into result, using
 * isload and pageIndex in the same way for refresh and load-more.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListBean;
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//选择地址
public class SelectAddressAty extends BaseActivity implements XListView.IXListViewListener {

    private View ztlview;

    private ImageView acbar_back_on;
    private TextView acbar_title_on, acbar_rightbtn_on;
    private XListView xlist_view;
    /**
     * False when the next reply replaces the rows as page 1, true when it is appended as a
     * load-more page.
     */
    private boolean isload = false;

    /**
     * Address rows shown by addressAdapter. Page 1 replaces them and load-more appends.
     */
    private ArrayList<ShouHuoAddListChildBean> result = new ArrayList<>();


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_select_address);
        ExitApplication.getInstance().addActivityLx(this);//添加当前类到栈
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要动态的设置
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_rightbtn_on = (TextView) findViewById(R.id.acbar_rightbtn_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        acbar_rightbtn_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("选择地址");//设置当前的title
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_rightbtn_on.setText("管理");
        acbar_rightbtn_on.setVisibility(View.VISIBLE);

        // onResume reads userBean.franchiseeId, so this must be set before the first onResume.
        userBean = UserInfoUtil.getUserBean(context);//获取userBean

        // Load-more stays off until handler receives a full page.
        xlist_view.setPullLoadEnable(false);//禁止加载更多
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(addressAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so edits made in the manage screen show up without a
        // manual refresh.
        showLoadingDialog();

        isload = false;
        pageIndex = 1;

        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    // 添加item的数据
    private BaseListAdapter<ShouHuoAddListChildBean> addressAdapter = new BaseListAdapter<ShouHuoAddListChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_address_layout, null);
            }

            RelativeLayout rl_all = ViewHolder.get(convertView, R.id.rl_all);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);

            final ShouHuoAddListChildBean bean = mAdapterDatas.get(position);

            tv_name.setText(bean.name);
            tv_number.setText(bean.phone);

            // A row whose defaultPath is "1" gets an orange prefix. Each time that row is bound,
            // it also writes itself to the selection keys, so showing the list resets the stored
            // choice to the default address.
            if (!TextUtils.isEmpty(bean.defaultPath)) {
                if (bean.defaultPath.equals("1")) {
                    // Html.fromHtml renders the font tag. Province-city and detailed path are
                    // joined with no separator.
                    String address = "<font color=\"#F7632E\">[默认地址]</font>" + bean.provincialCity + bean.detailedPath;
                    tv_address.setText(Html.fromHtml(address));

                    SharePreHelper.getIns().saveShrepreValue("dizhiId", bean.id);
                    SharePreHelper.getIns().saveShrepreValue("dizhiName", bean.name);
                    SharePreHelper.getIns().saveShrepreValue("dizhiPhone", bean.phone);
                    SharePreHelper.getIns().saveShrepreValue("dizhiAdd", bean.provincialCity + bean.detailedPath);
                } else {
                    tv_address.setText(bean.provincialCity + bean.detailedPath);
                }
            } else {
                tv_address.setText(bean.provincialCity + bean.detailedPath);
            }

            // Tapping stores this row's values and closes the screen; the choice is passed on only
            // through those stored values.
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreHelper.getIns().saveShrepreValue("dizhiId", bean.id);
                    SharePreHelper.getIns().saveShrepreValue("dizhiName", bean.name);
                    SharePreHelper.getIns().saveShrepreValue("dizhiPhone", bean.phone);
                    SharePreHelper.getIns().saveShrepreValue("dizhiAdd", bean.provincialCity + bean.detailedPath);

                    finish();
                }
            });

            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

            // Opens address management; when it returns, onResume reloads the list.
            case R.id.acbar_rightbtn_on:
                startActivity(ShipAddressActivity.class);

                break;

        }
    }

    //刷新处理
    @Override
    public void onRefresh() {
        // Refresh restarts at page 1; handler then replaces the rows.
        isload = false;
        pageIndex = 1;

        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Keeps pageIndex, which handler already advanced after the previous successful page.
        isload = true;

        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    // 请求网络-接口回调
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected as {JSONObject, code string}. Both list indicators are stopped
            // before the code is checked.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();


            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ADDRESS_LIST:
                        // Advanced on every 201 reply before parsing, so even an empty page
                        // counts.
                        pageIndex++;

                        try {
                            ShouHuoAddListBean bean = JSON.parseObject(jsonObject.getString("data"), ShouHuoAddListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {

                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // Only a full page, of pagesize rows or more, turns load-more
                                    // on.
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
                                // An empty first page clears the rows; an empty load-more leaves
                                // them as they are.
                                if (!isload) {
                                    result.clear();
                                }
                            }

                            addressAdapter.setList(result);
                        } catch (Exception e) {
                            // A parse failure leaves the rows and adapter unchanged, even for a
                            // first page.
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
                    // For any other code the server's codeTxt is toasted; if the key is missing,
                    // only a stack trace is logged.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
