/*
 * Shows a repair page in a WebView, loading the URL stored in the saved user record's sign field.
 * The layout also holds a pull-to-refresh XListView that has no data source. Its refresh and
 * load-more gestures only stop their own indicators after a second. initializeViews finds the
 * views and initializeData then configures and loads them, so initializeData must run after
 * initializeViews. The back button finishes the screen, and destroying it clears the WebView
 * cache.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.XListView;

public class SelfSupportAty extends BaseActivity implements XListView.IXListViewListener {

    private View ztlview;

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView xlist_view;

    /**
     * Adapter with no real rows: every row it is asked for is the empty-state layout. The list
     * stays null because the screen shows a placeholder rather than records.
     */
    private BaseListAdapter<String> nullAdapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.xlist_empty_layout, null);
            }
            return convertView;
        }
    };
    private WebView weixiuWeb;


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_self_support);
        ExitApplication.getInstance().addActivityLx(this);
        //设置沉浸式
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
        // Load-more is disabled and pull-to-refresh stays on; onRefresh ends the gesture without
        // fetching anything.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(nullAdapter);
        nullAdapter.setList(null);

        weixiuWeb = (WebView)findViewById(R.id.weixiuWeb);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The user record must already be stored, because its sign field is used below as the page
        // URL.
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("维修");
        acbar_back_on.setVisibility(View.VISIBLE);

        WebSettings webSettings = weixiuWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode makes pages laid out for desktop widths scale to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom still works, but the on-screen +/- buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load inside a secure page, as the
            // platform allows; it exists only from Lollipop on.
            weixiuWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        weixiuWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();	// 证书无效时不加载页面
            }
        });

        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JS自动打开窗口
        // Nothing reloads the page afterwards; pulling the list does not touch the WebView.
        weixiuWeb.loadUrl(userBean.sign);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true clears cached files on disk as well as memory.
        weixiuWeb.clearCache(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Handler binds to the calling thread's looper, so stopRefresh runs on the UI thread 1000
        // ms later. Both indicators are stopped because either gesture may be active.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
            }
        }, 1000);
    }
}
