/*
 * Shows the logged-in franchisee's items awaiting certification as a paged, pull-to-refresh list
 * requested with list type "0". onResume, onRefresh and onLoadMore send requests through
 * JsonUtils.authenticationList, and each reply comes back to handler. The handler parses the
 * "data" page, then replaces or appends rows depending on isload, advances pageIndex and switches
 * load-more and the empty image. The request methods and handler share pageIndex, isload and
 * result, so isload must be set before a request goes out. Each row can reschedule through a date
 * picker that reports to its own handler, open a RongIM chat, or open the certify or cancel
 * screens with the order id.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CancelRenzhengAty;
import franchisee.jobnew.foxconnjoin.activity.QuRenZhengAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListBean;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListChildBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.CustomDatePicker;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xlist_view;
    private ImageView iv_Nothing;
    /**
     * Rows collected across all loaded pages; the same list object is handed to the adapter on
     * every reply.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();
    /**
     * False means the next reply is a first page that replaces rows, true means it is appended;
     * read when the reply arrives, so it reflects the last request sent.
     */
    private boolean isload = false;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inFlater = inflater;
        View view = inflater.inflate(R.layout.certification_fragment_layout, null);
        initView(view);
        return view;
    }

    /**
     * Read once in initView; every request reads its franchiseeId, so it must be set before
     * onResume, onRefresh or onLoadMore runs.
     */
    private UserBean userBean;

    private void initView(View view) {
        userBean = UserInfoUtil.getUserBean(context);
        iv_Nothing = (ImageView) view.findViewById(R.id.iv_Nothing);

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // Load-more starts off and is turned on by handler only after a full page arrives.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);

        // Field initializers run at construction, so adapter already exists here even though it is
        // declared further down.
        xlist_view.setAdapter(adapter);


    }


    @Override
    protected void freshData() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // objs[0] is the JSON reply and objs[1] the status string: "201" is success, "-1" a
            // network failure, and anything else shows the server's codeTxt.
            Object[] objs = (Object[]) msg.obj;
            final String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both indicators are stopped on every reply, whichever gesture started the request.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.DAI_AUTHENTUCATION:
                        // Advanced on every successful reply, even an empty one. For example,
                        // onResume asks for page 1, success makes it 2, and the next load-more
                        // asks for page 2.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page suggests more may follow: if pageSize were 10,
                                    // ten rows enable load-more and seven disable it.
                                    if (bean.result.size() >= pageSize) {
                                        xlist_view.setPullLoadEnable(true);

                                    } else {
                                        xlist_view.setPullLoadEnable(false);

                                    }
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pageSize) {
                                        xlist_view.setPullLoadEnable(true);
                                    } else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty first page clears old rows. An empty load-more page
                                // leaves existing rows in place. Either way no later page follows.
                                if (!isload) {
                                    result.clear();
                                }
                                xlist_view.setPullLoadEnable(false);
                            }
                            // Rebuilt to the new row count before rows are bound, since getView
                            // writes customDatePicker[position] for each shown position.
                            customDatePicker = new CustomDatePicker[result.size()];
                            adapter.setList(result);
                            // An empty list gives way to the empty image, and rows bring the list
                            // back when a later load returns them.
                            if (result == null || result.size() < 1) {
                                xlist_view.setVisibility(View.GONE);
                                iv_Nothing.setVisibility(View.VISIBLE);
                            } else {
                                xlist_view.setVisibility(View.VISIBLE);
                                iv_Nothing.setVisibility(View.GONE);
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
                    // If the reply has no codeTxt, the JSONException is printed and no toast is
                    // shown.
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * One picker per row, indexed by adapter position.
     */
    private CustomDatePicker[] customDatePicker;

    @Override
    public void onResume() {
        super.onResume();
        // Resume always restarts from page 1, replacing whatever was loaded. Request code
        // DAI_AUTHENTUCATION selects its branch in handler, and the "0" argument distinguishes
        // this list from the one using "1".
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "0", Configs.DAI_AUTHENTUCATION, handler);

    }


    /**
     * Starts with no data; getView reads mAdapterDatas, which setList fills from result.
     */
    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the handler, picker and listeners below are rebuilt on every
            // bind so that a reused row acts on its current bean.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dairenzheng, parent, false);
            }
            ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);
            TextView tv_shangpinPrice = ViewHolder.get(convertView, R.id.tv_shangpinPrice);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);


            RadioButton rb_time = ViewHolder.get(convertView, R.id.rb_time);
            RadioButton rb_lianxi = ViewHolder.get(convertView, R.id.rb_lianxi);
            RadioButton rb_daiRenzheng = ViewHolder.get(convertView, R.id.rb_daiRenzheng);
            RadioButton rb_cancelRenzheng = ViewHolder.get(convertView, R.id.rb_cancelRenzheng);
            //绑定数据
            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).error(R.color.d2d2d2).into(iv_shangpin);
            tv_shangpinName.setText(bean.brName + bean.propertiesName);
            // An empty userSysOffer shows placeholder text instead of a price.
            if (TextUtils.isEmpty(bean.userSysOffer)) {
                tv_shangpinPrice.setText("待认证后报价");
            } else {
                tv_shangpinPrice.setText("¥" + bean.userSysOffer);
            }
            tv_time.setText(bean.reservaTime);
            // Per-row handler for the time change (what MODIFY_TIME). On success it keeps seletedTime in
            // this row's bean and shows it.
            final Handler modifyTimeHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    Object[] objs = (Object[]) msg.obj;
                    final String msgCode = (String) objs[1];
                    JSONObject jsonObject = (JSONObject) objs[0];
                    if (msgCode.equals("201")) {
                        closeLoadingDialog();
                        switch (msg.what) {
                            case Configs.MODIFY_TIME:
                                // seletedTime is a fragment-wide field, so this shows the latest
                                // time picked in any row.
                                tv_time.setText(seletedTime);
                                bean.reservaTime = seletedTime;
                                // Rebinding keeps the new time after the row is recycled, since it
                                // is now stored in bean.reservaTime.
                                notifyDataSetChanged();
                                break;
                        }
                    } else if (msgCode.equals("-1")) {
                        closeLoadingDialog();
                        netError();
                    } else {
                        closeLoadingDialog();
                        try {
                            String msgre = jsonObject.getString("codeTxt");
                            franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            //响应点击
            //获取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // The current minute is the earliest selectable time, and the picker's upper bound is
            // fixed.
            String now = sdf.format(new Date());
            customDatePicker[position] = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) { // 回调接口，获得选中的时间
                    showLoadingDialog();
                    // The picker yields "yyyy-MM-dd HH:mm"; ":00" adds seconds so the request
                    // carries "yyyy-MM-dd HH:mm:ss".
                    JsonUtils.modifyTime(context, bean.id, time + ":00", Configs.MODIFY_TIME, modifyTimeHandler);
                    // Set after the request is sent, but the reply is handled later on the main
                    // thread, so modifyTimeHandler reads this value.
                    seletedTime = time;
                }
            }, now, "2040-01-01 00:00");
            customDatePicker[position].showSpecificTime(true); // 显示时和分
            customDatePicker[position].setIsLoop(true); // 允许循环滚动
            rb_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker preselected at the current time.
                    customDatePicker[position].show(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                }
            });
            rb_lianxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user's own info is registered with RongIM only when a head portrait
                    // exists; the chat opens either way.
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    RongIM.getInstance().startPrivateChat(context, bean.appUserId, bean.nickName);
                }
            });
            rb_daiRenzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuRenZhengAty.class);
                    // Both action screens receive the row's id under "orderId".
                    intent.putExtra("orderId", bean.id);
                    startActivity(intent);
                }
            });
            rb_cancelRenzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CancelRenzhengAty.class);
                    intent.putExtra("orderId", bean.id);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };
    /**
     * Last picked time, shared by all rows.
     */
    String seletedTime = "";

    @Override
    public void onRefresh() {
        // Same first-page request as onResume, without the loading dialog; the pull indicator
        // shows progress instead.
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "0", Configs.DAI_AUTHENTUCATION, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not reset here; it already holds the next page, set by the last successful
        // reply.
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "0", Configs.DAI_AUTHENTUCATION, handler);
    }
}
