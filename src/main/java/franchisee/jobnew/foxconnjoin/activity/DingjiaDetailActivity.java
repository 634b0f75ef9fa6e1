/*
 * Shows a pricing page in a WebView, loading the URL passed as the "pic" intent extra. When that
 * URL fails TextUtil.isValidate, the WebView is hidden and a placeholder image is shown instead.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;

/**
 * 定价
 */

public class DingjiaDetailActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private WebView webView;
    private ImageView iv;

    /**
     * Replaced by the "pic" extra, which may be null. initializeData checks it before loading.
     */
    private String url = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_dingjia_detail);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            url = getIntent().getStringExtra("pic");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        webView = (WebView) findViewById(R.id.webView);
        iv = (ImageView) findViewById(R.id.iv);
        // Together with wide viewport and overview mode below, this makes a wide page start zoomed
        // out to the screen width, with pinch zoom available.
        webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
        webView.getSettings().setUseWideViewPort(true);// 使用宽视口
        // Single-column layout reflows text to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏占位高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("定价");
        // Only a URL that passes the check is loaded; otherwise the fallback image view replaces
        // the WebView on screen.
        if (TextUtil.isValidate(url)) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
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
}
