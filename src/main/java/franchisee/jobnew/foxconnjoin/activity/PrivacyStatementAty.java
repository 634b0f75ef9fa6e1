/*
 * Shows the franchisee privacy statement inside the about-screen layout. initializeData sizes the
 * status-bar spacer, sets the bar title and requests the statement. The handler parses the "data"
 * reply into an AboutOrUseHelpBean and renders its HTML content into the guanyu text view, with
 * images loaded through MyImageGetter. The back button only finishes the screen.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import franchisee.jobnew.foxconnjoin.utils.MyImageGetter;
import franchisee.jobnew.foxconnjoin.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyStatementAty extends BaseActivity {

    private TextView acbar_title_on;

    private ImageView acbar_back_on;

    private TextView title;

    private TextView guanyu;

    private View ztlview;

    @Override
    protected void setContentview() {
        // Reuses activity_about, so the title and guanyu views are looked up by that layout's ids.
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
        // From KitKat on, the ztlview spacer takes the status bar height; this runs in
        // initializeData, after initializeViews has found the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("隐私声明");

        // The handler closes this dialog in every branch, whether the reply succeeds, fails on the
        // network, or carries an error code.
        showLoadingDialog();

        // This screen loads the "privacyStatement" entry for the "Franchisee" side. Request code
        // ABOUT must match its case in the handler.
        JsonUtils.aboutOrUsehelp(context, "privacyStatement", "Franchisee", Configs.ABOUT, handler);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] obj = (Object[]) msg.obj;
            String msgre;
            final String msgcode = (String) obj[1];
            JSONObject jsonObject = (JSONObject) obj[0];
            if (msgcode.equals("201")) {
                closeLoadingDialog();

                switch (msg.what) {
                    case Configs.ABOUT:

                        try {
                            // The "data" string is parsed with fastjson. A missing field or a
                            // parse failure lands in the catch and leaves the views unchanged.
                            AboutOrUseHelpBean mData = JSON.parseObject(jsonObject.getString("data"), AboutOrUseHelpBean.class);

                            if (mData != null) {
                                title.setText(mData.title);
                                // The title view is hidden when it repeats the bar title set in
                                // initializeData, so the heading is not shown twice.
                                if("隐私声明".equals(mData.title)){
                                    title.setVisibility(View.GONE);
                                }
                                // replaceAll treats "input" as a regex and rewrites every
                                // occurrence in the content, so "<input src=...>" becomes "<img
                                // src=...>". Html.fromHtml then hands that tag to MyImageGetter to
                                // load.
                                guanyu.setText(Html.fromHtml(mData.content.replaceAll("input", "img"), new MyImageGetter(guanyu, context), null));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            } else if (msgcode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
