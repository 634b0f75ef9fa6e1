/*
 * Shows the part categories of one mall section and opens the goods screen for the category the
 * user taps. setContentview reads the title, section id and goods type from the launching intent.
 * initializeData asks JsonUtils.shangCheng for the categories, and the handler fills the adapter
 * from the reply. Each row passes the goods type, its category name and its id to PartsDetailAty,
 * whose extra keys must match the ones written here.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import franchisee.jobnew.foxconnjoin.bean.ShangChengBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsChoiceAty extends BaseActivity {
    private String title = "";
    private String shangcengID = "";
    private String shangpinleixing = "";
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;
    /**
     * Receives the replies that JsonUtils posts. msg.obj is an Object array with the parsed
     * JSONObject at index 0 and the result code string at index 1. msg.what carries the request id
     * that was passed to the call.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // "201" is treated as success and "-1" as a network failure. Any other code shows the
            // server's codeTxt text. Every branch closes the loading dialog that initializeData
            // opened.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SHANG_CHENG: {
                        try {
                            // The "data" field is parsed as a JSON array of ShangChengBean. If
                            // parsing throws, the exception is only printed and the list keeps its
                            // previous rows.
                            ArrayList<ShangChengBean> categories = (ArrayList<ShangChengBean>) JSON.parseArray(jsonObject.getString("data"), ShangChengBean.class);
                            if (categories != null) {
                                adapter.setList(categories);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    default:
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
     * The adapter starts with a null list, so the screen shows no rows until the handler supplies
     * the categories.
     */
    private BaseListAdapter<ShangChengBean> adapter = new BaseListAdapter<ShangChengBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_parts_choice, parent, false);
            }
            RelativeLayout rl_all = ViewHolder.get(convertView, R.id.rl_all);
            TextView tv_partsName = ViewHolder.get(convertView, R.id.tv_partsName);
            // bean is final so that the click listener below captures this row's own category, not
            // whichever item is bound last.
            final ShangChengBean bean = mAdapterDatas.get(position);
            tv_partsName.setText(bean.name);
            // A new listener is set on every bind, which replaces the one a recycled row still
            // held for its previous item.
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PartsDetailAty.class);
                    intent.putExtra("shangpinleixing", shangpinleixing);
                    intent.putExtra("shangpinmingcheng", bean.name);
                    intent.putExtra("fenleiId", bean.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_parts_choice);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // getStringExtra returns null for a missing key, so each of these fields can become null.
        // initializeData checks the id and the type before it sends any request.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("mingcheng");
            shangcengID = getIntent().getStringExtra("shangcengID");
            shangpinleixing = getIntent().getStringExtra("shangpinleixing");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KITKAT and later the spacer view is sized to the status bar height. On earlier
        // versions it keeps the size given in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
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
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText(title);
        acbar_back_on.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(false); // true 设置上拉加载更多
        listView.setPullRefreshEnable(false); // true 设置下拉刷新
        listView.setAdapter(adapter);
        // The request is sent only when both the section id and the goods type are valid.
        // Otherwise no dialog is shown and the list stays empty.
        if (TextUtil.isValidate(shangcengID) && TextUtil.isValidate(shangpinleixing)) {
            showLoadingDialog();
            JsonUtils.shangCheng(context, shangpinleixing, shangcengID, Configs.SHANG_CHENG, handler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            default:
                break;
        }
    }
}
