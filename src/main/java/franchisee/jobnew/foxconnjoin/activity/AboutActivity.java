/*
 * Shows a screen whose heading and HTML body come from a server reply. initializeData sizes the
 * status-bar spacer, sets up the action bar, shows a loading dialog and asks
 * JsonUtils.aboutOrUsehelp to post the reply to the handler field. The handler closes the dialog
 * and then does one of three things: it fills the title and body, reports a network error, or
 * toasts the server's codeTxt. The back arrow finishes the activity.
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

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AboutOrUseHelpBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.MyImageGetter;
import franchisee.jobnew.foxconnjoin.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView title;
    private TextView guanyu;
    /**
     * Each message carries an Object array with the reply JSONObject in slot 0 and the result code
     * string in slot 1. Code "201" takes the data path, "-1" the network-error path, and any other
     * code shows codeTxt. The handler is built with the no-argument constructor while the activity
     * is constructed, so it runs on that thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    // ABOUT matches the request code passed to aboutOrUsehelp in initializeData.
                    case Configs.ABOUT:
                        try {
                            AboutOrUseHelpBean aboutBean = JSON.parseObject(jsonObject.getString("data"), AboutOrUseHelpBean.class);
                            if (aboutBean != null) {
                                title.setText(aboutBean.title);
                                // A title equal to the action bar text set in initializeData is
                                // hidden, so the same heading is not shown twice.
                                if (aboutBean.title.equals("关于")) {
                                    title.setVisibility(View.GONE);
                                }
                                // Every "input" substring becomes "img", so such tags reach
                                // Html.fromHtml as image tags handed to MyImageGetter. For
                                // example, <input src="a.png"> is treated as <img src="a.png">,
                                // but any other text containing "input" is rewritten too.
                                guanyu.setText(Html.fromHtml(aboutBean.content.replaceAll("input", "img"), new MyImageGetter(guanyu, context), null));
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

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_about);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        title = (TextView) findViewById(R.id.title);
        guanyu = (TextView) findViewById(R.id.guanyu);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // ztlview must already be set by initializeViews. The spacer takes the status bar height
        // only from KitKat up; on older versions it keeps the size from the layout file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("关于");

        showLoadingDialog();
        // Every handler branch closes the loading dialog shown just before this call, and the
        // reply comes back with msg.what equal to Configs.ABOUT.
        JsonUtils.aboutOrUsehelp(context, "regard", "Franchisee", Configs.ABOUT, handler);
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
