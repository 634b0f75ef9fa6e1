/*
 * Collects free-text feedback and submits it for the signed-in franchisee. After the views are
 * bound, initializeData loads the saved userBean. Pressing queren shows the loading dialog and
 * hands the text, the user's franchiseeId and the request id OPINION_FEEDBACK to JsonUtils, whose
 * reply comes back through handler. A "201" reply shows the server's data text and closes the
 * screen; other replies close the dialog and show an error.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.ContainsEmojiEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *意见反馈
 */

public class FeedBackActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ContainsEmojiEditText content;
    private TextView queren;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_feed_back);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        content = (ContainsEmojiEditText) findViewById(R.id.content);
        queren = (TextView) findViewById(R.id.queren);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        queren.setOnClickListener(this);

    }

    @Override
    protected void initializeData() {
        // On KITKAT and later the ztlview spacer is given the status bar's height from
        // getStatusBarHeight(), so the title bar below it starts under the status bar; on older
        // releases it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("意见反馈");
        // Loaded here rather than at click time; onClick reads userBean.franchiseeId, so a saved
        // user must exist before queren is pressed.
        userBean = UserInfoUtil.getUserBean(context);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.queren:
                showLoadingDialog();
                // The OPINION_FEEDBACK passed here must match its case in the handler; the reply
                // arrives there, not as a return value.
                JsonUtils.opinionFeedback(context,userBean.franchiseeId,content.getText().toString(),"jms",Configs.OPINION_FEEDBACK,handler);
                break;
        }
    }
    /**
     * 接收Handler消息处理相关任务
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj carries an Object[] holding the reply JSONObject at index 0 and the status
            // string at index 1, and msg.what holds the request id that was given to JsonUtils.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Every branch closes the loading dialog opened in onClick: "201" goes to the
            // request-specific case, "-1" calls netError, and any other code shows the reply's
            // codeTxt.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.OPINION_FEEDBACK:
                        try {
                            T.showShort(FeedBackActivity.this.context,jsonObject.getString("data"));
                            // Finishing only after the toast means a failed getString on data
                            // leaves the screen open with the entered text still in place.
                            FeedBackActivity.this.finish();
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
                    String msgre=jsonObject.getString("codeTxt");
                    T.showShort(context,msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
