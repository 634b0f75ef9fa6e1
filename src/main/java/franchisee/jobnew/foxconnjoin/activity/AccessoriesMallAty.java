/*
 * Lists part categories fetched from the server and opens a parts picker or a search screen from
 * them. initializeData binds the adapter to a list with pull refresh and load-more turned off,
 * shows a loading dialog and asks JsonUtils.shangCheng for the "parts" categories. The handler
 * fills the adapter on success, reports network errors, or toasts the server's codeTxt. Tapping a
 * row starts PartsChoiceAty with that row's name and id, and the search icon starts SearchAty;
 * both carry the "parts" tag.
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
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ShangChengBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesMallAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    /**
     * 标题的返回图标
     */
    private ImageView acbar_back_on;
    private ImageView action_right_right;

    private XListView xlist_view;

    /**
     * Reads msg.obj as an Object array with the reply JSONObject at index 0 and the result code at
     * index 1. Every branch closes the loading dialog opened in initializeData. Only code "201"
     * with a data array that parses to a non-null result replaces the adapter's list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    // SHANG_CHENG matches the request code passed to shangCheng in initializeData.
                    // Parse failures are only logged, so the list stays empty.
                    case Configs.SHANG_CHENG:
                        try {
                            ArrayList<ShangChengBean> categories = (ArrayList<ShangChengBean>) JSON
                                    .parseArray(jsonObject.getString("data"), ShangChengBean.class);

                            if (categories != null) {
                                adapter.setList(categories);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
    // 展示数据的适配器
    private BaseListAdapter<ShangChengBean> adapter = new BaseListAdapter<ShangChengBean>(
            null) {
        // The adapter is created with null passed in as its list, so rows appear only after the
        // handler calls setList with the parsed categories.
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is offered.
            // Inflating against parent with attachToRoot false keeps the row's layout params
            // without adding the row to the parent.
            if (null == view) {
                view = LayoutInflater.from(AccessoriesMallAty.this.context).inflate(
                        R.layout.item_accessories_mall, parent, false);
            }

            RelativeLayout rl_item = ViewHolder.get(
                    view, R.id.rl_item);
            ImageView iv_shangpin = ViewHolder.get(
                    view, R.id.iv_shangpin);
            TextView tv_name = ViewHolder.get(
                    view, R.id.tv_name);

            // bean is final so the click listener below can capture this row's item. The listener
            // is replaced on every bind, so a recycled view always opens the category it currently
            // shows.
            final ShangChengBean bean = mAdapterDatas
                    .get(position);

            // If the image fails to load, the d2d2d2 colour resource is shown in its place.
            Glide.with(AccessoriesMallAty.this.context).load(bean.imgUrl).error(R.color.d2d2d2)
                    .into(iv_shangpin);

            tv_name.setText(bean.name);
            rl_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The "parts" tag, the category name and its id travel as the extras
                    // shangpinleixing, mingcheng and shangcengID.
                    Intent intent = new Intent(AccessoriesMallAty.this.context, PartsChoiceAty.class);
                    intent.putExtra("shangpinleixing", "parts");
                    intent.putExtra("mingcheng", bean.name);
                    intent.putExtra("shangcengID", bean.id);
                    startActivity(intent);

                }
            });

            return view;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_accessories_mall);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Unlike AboutActivity, this sizes the status-bar spacer right after lookup, and only on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("配件商城");
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.iv_search);
        xlist_view.setPullLoadEnable(false);// 不启用上拉加载
        xlist_view.setPullRefreshEnable(false);// 不启用下拉刷新
        xlist_view.setAdapter(adapter);
        showLoadingDialog();
        // "parts" is the same tag later passed to PartsChoiceAty and SearchAty, and the reply
        // comes back with msg.what equal to SHANG_CHENG.
        JsonUtils.shangCheng(context, "parts", "",
                Configs.SHANG_CHENG, handler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            // The search screen is told to search within the same "parts" category that the list
            // was loaded from.
            case R.id.action_right_right:
                Intent intent = new Intent(context, SearchAty.class);
                intent.putExtra("shangpinsousuo", "parts");// 配件
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
