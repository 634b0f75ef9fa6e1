/*
 * Lists the franchisee's orders awaiting receipt, one page at a time, in a pull-to-refresh
 * XListView. onResume and onRefresh reset pageIndex to 1 with isload false. onLoadMore sets isload
 * and requests the current pageIndex. After each successful response the handler advances
 * pageIndex, then either replaces or appends to the shared result list. It enables load-more only
 * when a full page of pagesize rows arrived. Each row can open DaiShouHuoOrderDetailsAty with the
 * order id, open the logistics screen, or start a RongIM private chat with the order's user. All
 * three requests pass the same arguments, including the literal "4".
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.net.Uri;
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
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货
 */
public class DaiShouhuoActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private View ztlview;
    private XListView listView;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_dai_shouhuo);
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
        acbar_title_on.setText("待收货");
        userBean = UserInfoUtil.getUserBean(context);

        // Load-more starts disabled. The handler turns it on only after a response that fills a
        // whole page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // ListView divider height in pixels, giving a gap between order cards.
        listView.setDividerHeight(15);
        // Attached with a null list, so the list stays empty until the first response calls
        // setList.
        listView.setAdapter(adapter1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched from page 1 each time the screen resumes, so returning from the
        // details screen reloads it. Only this path shows the loading dialog; pull-to-refresh
        // relies on the list header instead.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, "4", Configs.DAI_SHOUHUO, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Like onResume, this resets to the first page so that the handler replaces the list
        // rather than appending to it.
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, "4", Configs.DAI_SHOUHUO, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, because the handler already advanced it after the
        // previous success. For example, page 1 loads and pageIndex becomes 2, so this requests
        // page 2; when that succeeds, pageIndex becomes 3.
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, "4", Configs.DAI_SHOUHUO, handler);
    }

    private boolean isload = false;
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both indicators are stopped for every response, including errors, so neither the
            // header nor the footer spinner keeps running.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.DAI_SHOUHUO: {
                        // The increment comes before parsing, so it happens on any 201 response
                        // for this request code, including one whose data is empty or fails to
                        // parse.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // Full-page test, for example with a pagesize of 10: 10 rows
                                    // enables load-more, while 7 rows means this was the last page
                                    // and disables it.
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
                                // An empty result on a refresh empties the list. On a load-more,
                                // the rows already shown are kept and the load-more setting is
                                // left unchanged.
                                if (!isload) {
                                    result.clear();
                                }
                            }


                            // The same result list is passed every time, so the adapter always
                            // shows the accumulated rows.
                            adapter1.setList(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    private BaseListAdapter<AuthenticationListChildBean> adapter1 = new BaseListAdapter<AuthenticationListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and a new row is inflated only when none is
            // available.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_daishouhuo, null);
            }

            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            TextView state = ViewHolder.get(convertView, R.id.state);
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);
            TextView tv_shangpinPrice = ViewHolder.get(convertView, R.id.tv_shangpinPrice);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).asBitmap().into(iv_shangpin);
            // Product name and properties are joined with no separator.
            tv_shangpinName.setText(bean.brName + bean.propertiesName);
            tv_shangpinPrice.setText("¥" + bean.userSysOffer);
            // The shop name comes from the "jmsShopName" preference, so it is the same on every
            // row and blank when that preference is unset.
            tv_shopName.setText(SharePreHelper.getIns().getShrepreValue("jmsShopName", ""));
            state.setText(bean.stateStr);
            // Tapping the card opens the details screen with this order's id as "aId", the extra
            // that screen reads.
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DaiShouHuoOrderDetailsAty.class);
                    intent.putExtra("aId", bean.id);
                    startActivity(intent);
                }
            });
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                    intent.putExtra("expressId", bean.waybill);
                    intent.putExtra("company", bean.expressType);
                    startActivity(intent);
                }
            });
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current user's name and avatar are registered with RongIM, and attached
                    // to messages, only when a head-portrait URL passes the check. The private
                    // chat with the order's appUserId and nickName starts either way.
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    RongIM.getInstance().startPrivateChat(context, bean.appUserId, bean.nickName);
                }
            });

            return convertView;
        }
    };
}
