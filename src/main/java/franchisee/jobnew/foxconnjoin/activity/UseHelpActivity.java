/*
 * Shows the franchisee help text fetched from the server. initializeData sizes the status-bar
 * spacer, sets up the action bar, opens the loading dialog and calls JsonUtils.aboutOrUsehelp for
 * the "help" entry, passing the handler and Configs.USE_HELP as the request code. The reply
 * arrives in the handler as a message whose obj is an array of the response JSON and a status
 * string. The handler closes the dialog on every branch, then renders the content as HTML, reports
 * a network error, or toasts the server's codeTxt.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AboutOrUseHelpBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UseHelpActivity extends BaseActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView tv_title;
    private TextView tv_usehelp;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread's Looper and can touch views directly; msg.what carries the request code handed to
     * JsonUtils.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Only "201" counts as success; "-1" is treated as a network failure, and any other
            // code as a server refusal whose text is in codeTxt.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.USE_HELP:
                        try {
                            // data is a JSON string that fastjson maps onto the bean; a null bean
                            // or content failing TextUtil.isValidate leaves the screen blank, and
                            // any exception from parsing or rendering is caught below and only
                            // logged.
                            AboutOrUseHelpBean useHelpBean = JSON.parseObject(jsonObject.getString("data"), AboutOrUseHelpBean.class);
                            if (useHelpBean != null && TextUtil.isValidate(useHelpBean.content)) {
                                tv_title.setText(useHelpBean.title);
                                // When the server title equals the action-bar text set in
                                // initializeData, the inner heading is hidden so the same title is
                                // not shown twice.
                                if (useHelpBean.title.equals("使用帮助")) {
                                    tv_title.setVisibility(View.GONE);
                                }
                                // Html.fromHtml turns the content into styled text, and
                                // LinkMovementMethod makes links in it respond to taps; without it
                                // they would render but do nothing.
                                tv_usehelp.setText(Html.fromHtml(useHelpBean.content));
                                tv_usehelp.setMovementMethod(LinkMovementMethod.getInstance());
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
                    // If an error reply has no codeTxt, getString throws JSONException, which is
                    // only logged, so the user sees no message.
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
        setContentView(R.layout.activity_use_help);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_usehelp = (TextView) findViewById(R.id.tv_usehelp);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // From KitKat on, the spacer view is given the status-bar height so the layout below it
        // clears the status bar; on older versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("使用帮助");
        showLoadingDialog();
        JsonUtils.aboutOrUsehelp(context, "help", "Franchisee", Configs.USE_HELP, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }

    }
}
