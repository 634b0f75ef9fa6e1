/*
 * Shows the product categories returned for the "news" type as one unpaged list, and lets the user
 * open a category or search. initializeData sends a single shangCheng request with handler as its
 * reply target. On success the handler parses the data array into ShangChengBean rows and gives
 * them to the adapter. Tapping a row opens PartsChoiceAty with that category's type, name and id,
 * and the search icon opens SearchAty for the same type. Nothing on this screen requests the list
 * again after initializeData.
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

public class NewProductAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private XListView xlist_view;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_new_product);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Only from KitKat on is the placeholder sized to the status bar height, so the title bar
        // sits below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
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
        acbar_title_on.setText("新创产品");
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.iv_search);
        // Both pull gestures are off, which is why the handler has no refresh or load-more
        // indicators to stop.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(false);
        xlist_view.setAdapter(adapter);
        showLoadingDialog();
        // The "news" type with an empty second argument is sent with request code SHANG_CHENG,
        // which the handler matches below.
        JsonUtils.shangCheng(context, "news", "", Configs.SHANG_CHENG, handler);
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];// （201：成功，-1:网络错误，其他：失败原因）
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SHANG_CHENG:
                        try {
                            // The data field is parsed as a JSON array of categories; a null
                            // result leaves the adapter untouched, and a parse error is caught and
                            // printed, so the list stays as it was.
                            ArrayList<ShangChengBean> categories = (ArrayList<ShangChengBean>) JSON.parseArray(jsonObject.getString("data"), ShangChengBean.class);
                            if(categories!=null){
                                adapter.setList(categories);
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
                    // Failure replies carry their message under codeTxt; if that key is absent the
                    // JSONException is caught and nothing is shown.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
    private BaseListAdapter<ShangChengBean> adapter = new BaseListAdapter<ShangChengBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with parent and false gives the row layout parameters from the list
                // without attaching it, since the list adds the returned view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_accessories_mall, parent, false);
            }
            final RelativeLayout rl_item = ViewHolder.get(convertView, R.id.rl_item);
            final ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
            final TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            final ShangChengBean bean = mAdapterDatas.get(position);
            // If the image fails to load, the d2d2d2 colour resource is shown in its place.
            Glide.with(context).load(bean.imgUrl).error(R.color.d2d2d2).into(iv_shangpin);
            tv_name.setText(bean.name);
            // The listener is replaced on every getView call, so a recycled row opens the category
            // now bound to it and not the one it showed before.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "news" as the type, plus the tapped category's name and id, under
                    // these extra keys.
                    Intent intent = new Intent(context, PartsChoiceAty.class);
                    intent.putExtra("shangpinleixing", "news");
                    intent.putExtra("mingcheng",bean.name);
                    intent.putExtra("shangcengID", bean.id);
                    startActivity(intent);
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
            case R.id.action_right_right:
                // Search is started with the same "news" type that this screen lists.
                Intent intent = new Intent(context, SearchAty.class);
                intent.putExtra("shangpinsousuo", "news");
                startActivity(intent);
                break;
        }
    }
}
