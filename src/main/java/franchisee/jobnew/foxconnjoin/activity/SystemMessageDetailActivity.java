/*
 * Shows one system message in full. The id passed in the intent is sent to the server once, and
 * the handler fills in the title, HTML body and image from the reply. setContentview reads the id
 * before initializeData needs it for the request. The reply comes back to handler under
 * SYSTEM_MESSAGE_DETAILS, and its status code selects success, network error or a server message.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.SysMessageDetailsBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.MyImageGetter;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailActivity extends BaseActivity {

    private View            ztlview;
    private TextView        acbar_title_on;
    private ImageView       acbar_back_on;
    private TextView        tv_title;
    private TextView        tv_content;
    private ImageView       iv_tupian;
    /**
     * Id of the message to show, taken from the intent extra "newId"; if it fails
     * TextUtil.isValidate, no request is sent and the screen stays empty.
     */
    private String          newId = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_system_message_detail);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null)
        {
            newId = getIntent().getStringExtra("newId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_content = (TextView)findViewById(R.id.tv_content);
        iv_tupian = (ImageView)findViewById(R.id.iv_tupian);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Loaded first because the detail request sends userBean.franchiseeId.
        userBean = UserInfoUtil.getUserBean(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the spacer view takes the status bar's height, so the title bar
            // is laid out below it.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("消息详情");
        if (TextUtil.isValidate(newId)) {
            showLoadingDialog();
            JsonUtils.systemMessageDetails(context, newId, "franchisee", userBean.franchiseeId, Configs.SYSTEM_MESSAGE_DETAILS, handler);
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

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj holds the reply JSONObject at index 0 and the status code at index 1; "201"
            // is success and "-1" a network failure.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SYSTEM_MESSAGE_DETAILS:
                        try {
                            SysMessageDetailsBean sysMessageDetailsBean = JSON.parseObject(jsonObject.getString("data"),SysMessageDetailsBean.class);
                            if (sysMessageDetailsBean != null)
                            {
                                tv_title.setText(sysMessageDetailsBean.title);
                                // Every "input" substring is rewritten to "img" so those tags go
                                // through MyImageGetter, which Html.fromHtml calls for each img
                                // tag to obtain its drawable.
                                tv_content.setText(Html.fromHtml(sysMessageDetailsBean.content
                                        .replaceAll("input","img"),new MyImageGetter(tv_content,context),null));
                                // Glide loads imgPath into iv_tupian asynchronously; if the load
                                // fails, the view shows the base background colour instead.
                                Glide.with(context)
                                        .load(sysMessageDetailsBean.imgPath)
                                        .error(R.color.base_background)
                                        .into(iv_tupian);
                            }
                        } catch (Exception e) {
                            // Any parse or display failure is only logged, and the views keep
                            // whatever had already been set on them.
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
                    // Server errors carry their message in codeTxt, which is shown as a short
                    // toast.
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
