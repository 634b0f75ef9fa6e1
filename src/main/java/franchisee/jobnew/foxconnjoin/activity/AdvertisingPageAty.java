/*
 * Displays one advertisement: the id from the "adverId" intent extra is sent through
 * JsonUtils.bannerDetails, and the handler fills the title, image and HTML body from the reply's
 * "data" field. initializeViews binds the views and initializeData makes the request, so the views
 * must be bound before data loads. Each reply arrives as a Message whose obj is an Object[]
 * holding the JSON object and a status string. The handler uses that status to choose between
 * success, a network error or a server message.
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
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.BannerDetailsBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.MyImageGetter;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面
 */
public class AdvertisingPageAty extends BaseActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    /**
     * Holds "" until setContentview reads the extra, which can replace it with null;
     * initializeData only sends a request when TextUtil.isValidate accepts the value.
     */
    private String adverId = "";//广告页ID

    private TextView tv_bannerTitle;//标题
    private TextView tv_bannerContent;//广告内容
    private ImageView iv_bannerImg;//图片

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_advertising_page);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            adverId = getIntent().getStringExtra("adverId");
        }
    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        tv_bannerTitle =(TextView) findViewById(R.id.tv_bannerTitle);
        tv_bannerContent =(TextView) findViewById(R.id.tv_bannerContent);
        iv_bannerImg =(ImageView)findViewById(R.id.iv_bannerImg);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KITKAT and later the spacer view takes the status bar's height, so the title bar sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("广告页面");
        acbar_back_on.setVisibility(View.VISIBLE);
        // Without a valid id, neither the loading dialog nor the request is made, so the page
        // keeps its empty title, image and body.
        if (TextUtil.isValidate(adverId)) {
            showLoadingDialog();
            // The BANNER_DETAILS passed here is the msg.what the handler expects back, so both must
            // change together.
            JsonUtils.bannerDetails(context,adverId,Configs.BANNER_DETAILS,handler);
        }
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
            // objs[0] is the reply JSON and objs[1] the status string. A "201" status counts as
            // success, "-1" as a network failure, and any other value shows the reply's "codeTxt"
            // text.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            // Each of the three branches closes the loading dialog, so it is closed whichever
            // status comes back.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.BANNER_DETAILS:
                        try {
                            // Any failure while parsing or filling the views is caught below. For
                            // example, a null content field throws only after the title and image
                            // are set, so only the body stays blank.
                            BannerDetailsBean bannerDetailsBean = JSON.parseObject(jsonObject.getString("data"), BannerDetailsBean.class);
                            if (bannerDetailsBean != null) {
                                tv_bannerTitle.setText(bannerDetailsBean.title);
                                Glide.with(context).load(bannerDetailsBean.imgPath)
                                        .error(R.mipmap.iv_shouye_pic)
                                        .into(iv_bannerImg);
                                // Every "input" substring in the HTML becomes "img", so those tags
                                // are handed to MyImageGetter as images for tv_bannerContent.
                                tv_bannerContent.setText(Html.fromHtml(bannerDetailsBean.content.replaceAll("input", "img"), new MyImageGetter(tv_bannerContent, context), null));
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

}
