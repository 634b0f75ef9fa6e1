/*
 * Lists the franchisee's shipping addresses in a pull-to-refresh list and lets each row be made
 * default, edited or deleted. Every network call goes through JsonUtils with the shared handler,
 * which dispatches on the what code. An address-list response rebuilds the adapter from the shared
 * result list. A default response re-marks rows locally, and a delete reruns onResume to reload
 * page one. onResume, onRefresh and onLoadMore share pageIndex and isload: the first two reset to
 * page 1 and replace the list, while load-more appends using the pageIndex advanced by the last
 * list response.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListBean;
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理收货地址
 */
public class ShipAddressActivity extends BaseActivity implements XListView.IXListViewListener {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;
    /**
     * False means the next address-list response replaces result; true means it is appended, as
     * set by onLoadMore.
     */
    private boolean isload = false;
    private Adapter adapter;
    private TextView tv_addAddress;
    /**
     * Rows shown on screen; every adapter built in the handler is given this same list, and the
     * DEFAULT_ADDRESS branch edits its beans in place.
     */
    private ArrayList<ShouHuoAddListChildBean> result = new ArrayList<>();
    /**
     * Row whose default-address request is in flight; the what-DEFAULT_ADDRESS response marks this row as
     * selected.
     */
    private int index;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_ship_address);
        ExitApplication.getInstance().addActivity(this);
        //沉浸状态栏
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        listView = (XListView) findViewById(R.id.listView);
        tv_addAddress = (TextView) findViewById(R.id.tv_addAddress);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_addAddress.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("管理收货地址");
        userBean = UserInfoUtil.getUserBean(context);
        // Load-more starts disabled and is turned on only after a response returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * Reloads page one each time the screen comes back, so addresses added in AddAddressActivity
     * or changed in EditAddressActivity appear; the DELETE_ADDRESS branch also calls this directly
     * to reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is closed by the handler whatever status comes back.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_addAddress:
                startActivity(AddAddressActivity.class);
                break;
        }
    }


    /**
     * Builds a listener bound to one row's position and bean: rl1 requests making it the default,
     * rl2 opens the edit screen with the bean as the "ShouHuoAddress" extra, and rl3 requests
     * deletion.
     */
    public View.OnClickListener onClickListener(final int position, final ShouHuoAddListChildBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                switch (view.getId()) {
                    case R.id.rl1:
                        // Stored before the request is sent, because the DEFAULT_ADDRESS response
                        // carries no row position of its own.
                        index = position;
                        showLoadingDialog();
                        JsonUtils.defaultAddress(context, userBean.franchiseeId, bean.id, Configs.DEFAULT_ADDRESS, handler);
                        break;
                    case R.id.rl2:
                        intent = new Intent(context, EditAddressActivity.class);
                        intent.putExtra("ShouHuoAddress", bean);
                        startActivity(intent);
                        break;
                    case R.id.rl3:
                        showLoadingDialog();
                        JsonUtils.deleteAddress(context, userBean.franchiseeId, bean.id, Configs.DELETE_ADDRESS, handler);
                        break;
                }
            }
        };
    }

    /**
     * msg.obj must be an Object[] with the JSONObject at 0 and a status string at 1. "201" means
     * success, "-1" a network failure, and anything else a server error whose text sits in
     * "codeTxt". The what codes ADDRESS_LIST, DEFAULT_ADDRESS and DELETE_ADDRESS must match the ones passed to JsonUtils.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped on every response, success or failure, so a failed
            // refresh does not leave the header spinning.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {// 成功
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.ADDRESS_LIST:
                        // Advances even when the page is empty; e.g. if pagesize is 10 and page 1
                        // returns 10 rows, pageIndex becomes 2 and the next load-more asks for
                        // page 2.
                        pageIndex++;
                        try {
                            ShouHuoAddListBean listAddress = JSON.parseObject(jsonObject.getString("data"), ShouHuoAddListBean.class);
                            if (listAddress != null && TextUtil.isValidate(listAddress.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(listAddress.result);
                                    // A full page means more rows may exist, so load-more stays
                                    // available; with pagesize 10, a page of 7 rows disables it.
                                    if (listAddress.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(listAddress.result);
                                    if (listAddress.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty page clears the list only on a refresh; on a load-more
                                // the rows already shown stay and the load-more setting is left
                                // unchanged.
                                if (!isload) {
                                    result.clear();
                                }

                            }

                            // A fresh adapter resets clickTemp and def, so rows are marked only by
                            // each bean's defaultPath after this.
                            adapter = new Adapter(result);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DEFAULT_ADDRESS:
                        // Marks the local selection and the rows' defaultPath instead of
                        // reloading, so a later page's new adapter keeps this choice.
                        adapter.setSeclection(index, true);
                        for (int i = 0; i < result.size(); i++) {
                            result.get(i).defaultPath = i == index ? "1" : "0";
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case Configs.DELETE_ADDRESS:
                        // Deletion is reflected by reloading page one rather than removing the row
                        // locally.
                        onResume();
                        break;
                }

            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                String msgre = null;
                try {
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same request as onResume but without the loading dialog, since the list header shows the
     * progress.
     */
    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    /**
     * Does not reset pageIndex; it relies on the value the last successful what-ADDRESS_LIST response
     * advanced it to.
     */
    @Override
    public void onLoadMore() {
        // Makes the coming response append to result instead of replacing it.
        isload = true;
        JsonUtils.addressList(context, userBean.franchiseeId, "" + pagesize, "" + pageIndex, Configs.ADDRESS_LIST, handler);
    }

    private class Adapter extends BaseListAdapter<ShouHuoAddListChildBean> {
        /**
         * -1 means no row has been picked here; while def is false getView relies only on
         * defaultPath.
         */
        private int clickTemp = -1;
        private boolean def = false;

        public Adapter(List<ShouHuoAddListChildBean> list) {
            super(list);
        }

        /**
         * Records the row picked as default; getView applies it only when sign is true.
         */
        public void setSeclection(int position, boolean sign) {
            clickTemp = position;
            def = sign;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, so every field and listener below must be reset for
            // the new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ship_address_list_item, null);
            }
            RelativeLayout rl1 = ViewHolder.get(convertView, R.id.rl1);
            RelativeLayout rl2 = ViewHolder.get(convertView, R.id.rl2);
            RelativeLayout rl3 = ViewHolder.get(convertView, R.id.rl3);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
            final ImageView iv_select_off = ViewHolder.get(convertView, R.id.iv_select_off);
            final ShouHuoAddListChildBean bean = mAdapterDatas.get(position);
            tv_name.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
            tv_number.setText(TextUtil.isValidate(bean.phone) ? bean.phone : "");
            tv_address.setText(bean.provincialCity + bean.detailedPath);
            // Only a defaultPath of "1" shows the chosen icon; null, empty or any other value
            // shows the unchosen icon.
            if (!TextUtils.isEmpty(bean.defaultPath)) {
                if (bean.defaultPath.equals("1")) {
                    Glide.with(context).load(R.mipmap.gouwuche_choice).asBitmap().into(iv_select_off);
                } else {
                    Glide.with(context).load(R.mipmap.gouwuche_nochoice).asBitmap().into(iv_select_off);
                }
            } else {
                Glide.with(context).load(R.mipmap.gouwuche_nochoice).asBitmap().into(iv_select_off);
            }
            // Listeners are rebuilt on every bind so a recycled view acts on its current position
            // and bean, not the one it was first made for.
            rl1.setOnClickListener(onClickListener(position, bean));
            rl2.setOnClickListener(onClickListener(position, bean));
            rl3.setOnClickListener(onClickListener(position, bean));
            // A local pick overrides the defaultPath icon; e.g. after choosing row 2, row 2 shows
            // the chosen icon and every other row the unchosen one.
            if (def) {
                if (clickTemp == position) {
                    Glide.with(context).load(R.mipmap.gouwuche_choice).asBitmap().into(iv_select_off);
                } else {
                    Glide.with(context).load(R.mipmap.gouwuche_nochoice).asBitmap().into(iv_select_off);
                }
            }
            return convertView;
        }
    }
}
