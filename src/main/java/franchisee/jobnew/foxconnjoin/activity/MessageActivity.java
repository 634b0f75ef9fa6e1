package franchisee.jobnew.foxconnjoin.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.SeeInformationBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 *
 */
public class MessageActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private View ztlview;
    private ImageView redPoint3, redPoint2, redPoint1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SEE_INFORMATION:
                        try {
                            SeeInformationBean seeInformationBean = JSON.parseObject(jsonObject.getString("data"), SeeInformationBean.class);
                            if (seeInformationBean != null) {
                                if (seeInformationBean.sysNew != 0) {
                                    redPoint3.setVisibility(View.VISIBLE);
                                } else if (seeInformationBean.sysNew == 0) {
                                    redPoint3.setVisibility(View.GONE);
                                }
                                if (seeInformationBean.noticeNew != 0) {
                                    redPoint2.setVisibility(View.VISIBLE);
                                } else if (seeInformationBean.noticeNew == 0) {
                                    redPoint2.setVisibility(View.GONE);
                                }
                                if (seeInformationBean.logisticsNew != 0) {
                                    redPoint1.setVisibility(View.VISIBLE);
                                } else if (seeInformationBean.logisticsNew == 0) {
                                    redPoint1.setVisibility(View.GONE);
                                }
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
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_message);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        redPoint1 = (ImageView) findViewById(R.id.redPoint1);
        redPoint2 = (ImageView) findViewById(R.id.redPoint2);
        redPoint3 = (ImageView) findViewById(R.id.redPoint3);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        findViewById(R.id.wuliu).setOnClickListener(this);
        findViewById(R.id.tongzhimessage).setOnClickListener(this);
        findViewById(R.id.systemmessage).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("消息");
        userBean = UserInfoUtil.getUserBean(context);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" +
                this.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();
        fragment.setUri(uri);
        if (TextUtil.isValidate(userBean.headPortrait)) {
            RongIM.getInstance().setCurrentUserInfo(
                    new UserInfo(userBean.franchiseeId, userBean.accountName,
                            Uri.parse(userBean.headPortrait)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.rong_content, fragment);
        transaction.commit();
        showLoadingDialog();
        JsonUtils.seeInformation(context, userBean.franchiseeId, "franchisee", Configs.SEE_INFORMATION, handler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.wuliu:
                startActivity(WuliuMessageActivity.class);
                break;
            case R.id.tongzhimessage:
                startActivity(TongzhiMessageActivity.class);
                break;
            case R.id.systemmessage:
                startActivity(SystemMessageActivity.class);
                break;
        }
    }
}
