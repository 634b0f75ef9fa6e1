/*
 * Ships a pending order: the user picks a carrier from a server-loaded grid or searches one by
 * name, then enters a tracking number and a freight amount and submits the shipment for the order
 * id passed in the intent. The chosen carrier name lives only in tv_xianshi. A grid tap, a search
 * result or a tap on the name input each overwrite or clear it, and the submit button reads it
 * back. Every network request returns through the shared handler, keyed by msg.what, and each
 * request opens the loading dialog that the handler closes.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.KuaiDiCompanyBean;
import franchisee.jobnew.foxconnjoin.bean.SearchKuaiDiBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.ContainsEmojiEditText;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货——发货
 */

public class DaifahuoFahuoActivity extends BaseHidesoftActivity implements TextView.OnEditorActionListener {
    /**
     * Top spacer view that initializeData sizes to the status bar height on KitKat and later.
     */
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private LinearLayout choicecompany;//选择快递公司的控件
    private LinearLayout choiceline;//选择快递公司的
    private ImageView imagview;//展开和关闭的icon
    private View lineview;//选择快递公司的那条线
    private NoScrollGridView gridView;//快递列表
    /**
     * Starts false, so the first tap on choiceline opens the carrier grid.
     */
    private boolean isDisplay = false;//是否展开快递列表
    private ContainsEmojiEditText inputname;//快递名称
    private ContainsEmojiEditText inputordernumber;//快递单号
    private TextView querensend;//确认发货
    /**
     * Replaced wholesale when the carrier list arrives. The grid adapter and the item-click lookup
     * both index into this same list.
     */
    private ArrayList<KuaiDiCompanyBean> companies = new ArrayList<>();//快递列表
    /**
     * Order id from the "aId" intent extra, sent with the ship request. It is overwritten with
     * whatever the extra holds, which may be null.
     */
    private String aId = "";//订单id
    /**
     * Holds the selected carrier name. The submit check and the ship request read their carrier
     * value from here, not from inputname.
     */
    private TextView tv_xianshi;//显示
    private ContainsEmojiEditText yunfei;//运费

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_daifahuo_fahuo);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        choicecompany = (LinearLayout) findViewById(R.id.choicecompany);
        choiceline = (LinearLayout) findViewById(R.id.choiceline);
        imagview = (ImageView) findViewById(R.id.imagview);
        lineview = findViewById(R.id.lineview);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        inputname = (ContainsEmojiEditText) findViewById(R.id.inputname);
        inputordernumber = (ContainsEmojiEditText) findViewById(R.id.inputordernumber);
        yunfei = (ContainsEmojiEditText) findViewById(R.id.yunfei);
        tv_xianshi = (TextView) findViewById(R.id.tv_xianshi);
        querensend = (TextView) findViewById(R.id.querensend);

    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        choiceline.setOnClickListener(this);
        inputname.setOnEditorActionListener(this);
        querensend.setOnClickListener(this);
    }

    /**
     * Results of JsonUtils requests arrive here. msg.obj is an Object[] with the response
     * JSONObject at [0] and a status code string at [1]. msg.what is the request id passed when
     * calling: KUAIDI_COMPANY company list, DELIVER_GOODS ship, SEARCH_KUAIDI company search.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The request helpers post an Object[] as msg.obj, so both slots are read before any
            // branch is taken.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Only the "201" branch looks at msg.what. For other codes the dialog is closed and an
            // error is shown, whatever the request was.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.KUAIDI_COMPANY://快递列表
                        // Parsing errors are only logged. The grid then keeps its previous adapter
                        // and no selection listeners are attached to inputname.
                        try {
                            // The list replaces companies, and the item click below reads from it
                            // by position. The adapter and companies must stay the same list.
                            companies = (ArrayList<KuaiDiCompanyBean>) JSON.parseArray(jsonObject.getString("data"), KuaiDiCompanyBean.class);
                            final KuaiDiCompanyAdapter adapter = new KuaiDiCompanyAdapter(companies, context);
                            gridView.setAdapter(adapter);
                            // Tapping a carrier sets its name as the selection and clears any
                            // typed search text. The adapter highlights position i on the next
                            // redraw.
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    inputname.setText("");
                                    tv_xianshi.setText(companies.get(i).name);
                                    adapter.selected(i);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            //点击输入框时清除已选的快递公司
                            inputname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tv_xianshi.setText("");
                                    adapter.selected(-1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            //控制获取焦点的监听
                            inputname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    // Focus loss is ignored, so leaving the field keeps whatever
                                    // selection was made meanwhile.
                                    if (hasFocus == true) {
                                        tv_xianshi.setText("");
                                        adapter.selected(-1);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELIVER_GOODS://发货
                        T.showShort(context, "发货成功");
                        finish();
                        break;
                    // A search result replaces the carrier name but does not change the grid
                    // highlight. A null bean leaves the previous name in place.
                    case Configs.SEARCH_KUAIDI:
                        //快递查询
                        try {
                            SearchKuaiDiBean searchKuaiDiBean = JSON.parseObject(jsonObject.getString("data"), SearchKuaiDiBean.class);
                            if (searchKuaiDiBean != null) {
                                tv_xianshi.setText(searchKuaiDiBean.name);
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
                    // If the reply has no codeTxt, getString throws, and nothing but a stack trace
                    // is produced.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void initializeData() {
        // The status bar spacer only gets a real height on API 19 and later; on older versions it
        // keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏占位高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("发货");
        userBean = UserInfoUtil.getUserBean(context);
        //请求网络
        showLoadingDialog();
        // The carrier list is fetched once per screen creation. The grid stays empty until the
        // KUAIDI_COMPANY reply arrives.
        JsonUtils.kuaidiCompany(context, Configs.KUAIDI_COMPANY, handler);
        //金额小数点，监听
        yunfei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps at most two digits after the decimal point. For "12.345", posDot is 2 and
            // 6-2-1=3 is more than 2, so delete(5,6) removes the last character and leaves
            // "12.34".
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                //控制输入小数点后两位
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    // Removes exactly one character. A multi-character paste past the limit is
                    // trimmed only as far as this single deletion plus any further watcher
                    // callbacks it triggers.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            // Flips isDisplay and swaps the arrow icon. The divider line is visible only while the
            // grid is collapsed.
            case R.id.choiceline://是否让快递列表展开或关闭
                if (isDisplay) {
                    isDisplay = false;
                    choicecompany.setVisibility(View.GONE);
                    imagview.setImageResource(R.mipmap.arr_down);
                    lineview.setVisibility(View.VISIBLE);
                } else {
                    isDisplay = true;
                    choicecompany.setVisibility(View.VISIBLE);
                    imagview.setImageResource(R.mipmap.arr_top);
                    lineview.setVisibility(View.GONE);
                }
                break;
            case R.id.querensend:
                // The checks run in order, carrier first, then tracking number, then freight. Only
                // the first empty field gets a toast and no request is sent.
                if (TextUtils.isEmpty(tv_xianshi.getText().toString())) {
                    T.showShort(context, "请选择承运公司！");
                } else if (TextUtils.isEmpty(inputordernumber.getText().toString())) {
                    T.showShort(context, "请输入快递单号！");
                } else if (TextUtils.isEmpty(yunfei.getText().toString())) {
                    T.showShort(context, "请输入运费！");
                } else {
                    //进行网络请求发货
                    showLoadingDialog();
                    // The freight text goes as typed, already limited to two decimals by the
                    // watcher. userBean is loaded in initializeData, so that must have run before
                    // a submit.
                    JsonUtils.deliverGoods(context, userBean.franchiseeId, aId, tv_xianshi.getText().toString(), inputordernumber.getText().toString(), yunfei.getText().toString(), Configs.DELIVER_GOODS, handler);
                }
                break;
        }
    }

    /**
     * Only the search IME action starts a request. Returning true for every action means no editor
     * action on inputname falls through to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                //搜索快递公司，请求网络
                showLoadingDialog();
                // An empty query is still sent. The reply only sets tv_xianshi when it parses to a
                // non-null bean.
                JsonUtils.searchKuaiDi(context, inputname.getText().toString(), Configs.SEARCH_KUAIDI, handler);
                break;
        }
        return true;
    }

    /**
     * Grid adapter that remembers one highlighted position. Its data list is the same one held in
     * companies.
     */
    private class KuaiDiCompanyAdapter extends BaseListAdapter<KuaiDiCompanyBean> {
        /**
         * -1 matches no position, so nothing is highlighted until selected() is called with a real
         * index.
         */
        private int index = -1;

        public KuaiDiCompanyAdapter(List<KuaiDiCompanyBean> list, Context context) {
            super(list, context);
        }

        public void selected(int position) {
            index = position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
            }
            final TextView tv = ViewHolder.get(view, R.id.tv);
            KuaiDiCompanyBean kuaiDiCompanyBean = mAdapterDatas.get(i);
            tv.setText(kuaiDiCompanyBean.name);
            // The default colours are applied before the branch so a recycled view that was
            // highlighted before is reset.
            tv.setTextColor(context.getResources().getColor(R.color.txt66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));

            // Only the row equal to index gets the white-on-orange style; selected(-1) clears the
            // highlight from every row.
            if (index == i) {
                tv.setTextColor(context.getResources().getColor(R.color.white));
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cir5_orange_shape));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.txt66));
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
            }
            return view;
        }
    }
}
