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
import franchisee.jobnew.foxconnjoin.bean.BankCardInfoBean;
import franchisee.jobnew.foxconnjoin.bean.BankCardListBean;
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

public class MyBankActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private View ztlview;
    private XListView listView;
    private boolean isload = false;
    private ArrayList<BankCardInfoBean> result = new ArrayList<BankCardInfoBean>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.BANKCARD_LIST:
                        pageIndex++;
                        try {
                            BankCardListBean bean = JSON.parseObject(jsonObject.getString("data"), BankCardListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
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
                            } else if (!isload) {
                                result.clear();
                            }
                            bankCardAdapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_BANKCARD:
                        T.showShort(context, "删除银行卡成功！");
                        onResume();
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
    private BaseListAdapter<BankCardInfoBean> bankCardAdapter = new BaseListAdapter<BankCardInfoBean>(
            null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mybank_list_item, null);
            }
            final TextView bankname = ViewHolder.get(convertView, R.id.bankname);
            final TextView banktype = ViewHolder.get(convertView, R.id.banktype);
            final TextView banknumber = ViewHolder.get(convertView, R.id.banknumber);
            final TextView delate = ViewHolder.get(convertView, R.id.delate);
            final ImageView bankimage = ViewHolder.get(convertView, R.id.bankimage);
            final BankCardInfoBean bankCardInfoBean = mAdapterDatas.get(position);
            Glide.with(context)
                    .load(bankCardInfoBean.imgPath)
                    .error(R.mipmap.user_avder)
                    .into(bankimage);
            bankname.setText(bankCardInfoBean.bankName);
            if (bankCardInfoBean.type.equals("sdc")) {
                banktype.setText("储蓄卡");
            } else if (bankCardInfoBean.type.equals("cc")) {
                banktype.setText("信用卡");
            }
            banknumber.setText(bankCardInfoBean.number);
            delate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingDialog();
                    JsonUtils.deleteBankCard(context, userBean.franchiseeId, bankCardInfoBean.id, Configs.DELETE_BANKCARD, handler);
                }
            });
            return convertView;
        }

    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_my_bank);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        listView = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.mybank_add);
        acbar_title_on.setText("我的银行卡");
        userBean = UserInfoUtil.getUserBean(context);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(20);
        listView.setAdapter(bankCardAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.bankCardList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", Configs.BANKCARD_LIST, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                startActivity(AddBankActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.bankCardList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", Configs.BANKCARD_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        isload = true;
        JsonUtils.bankCardList(context, userBean.franchiseeId, pagesize + "", pageIndex + "", Configs.BANKCARD_LIST, handler);
    }
}
