/*
 * Shows a web page inside the app. setContentview reads the "url" extra, and initializeData
 * enables JavaScript, keeps link navigation inside the WebView and loads the url. The back button
 * only closes the screen.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;

/**
 * 外部链接：首页轮播图中类型为 link 的广告
 */
public class ExternalLinksAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private WebView webView;

    /**
     * Starts empty. It becomes null if the intent has no "url" extra, because getStringExtra
     * returns null for a missing key.
     */
    private String url = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_external_links);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            // Read here because BaseActivity's onCreate runs setContentview before initializeData,
            // which loads the url.
            url = getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The spacer takes the status bar's height only where the bar is translucent, which is
            // KitKat and above.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        // 页面内跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // Called last, after the WebViewClient is set, so links followed from the first page also
        // open in this WebView.
        webView.loadUrl(url);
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
