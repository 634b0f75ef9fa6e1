/*
 * Shows a web page whose address comes from the "imgPaths" intent extra. The WebView is set up to
 * run JavaScript, to zoom, and to fit the page to the screen width. Both the toolbar back icon and
 * the hardware back key start MainActivity rather than finishing this screen.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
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

/**
 * 确认结果
 */

public class ConfirmResultAty extends BaseActivity {

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private View ztlview;
    private WebView web;
    private String imgPaths;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_confirm_result);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if(getIntent()!=null){
            // Stays null if the extra is missing, and that null is passed unchanged to loadUrl.
            imgPaths=getIntent().getStringExtra("imgPaths");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on=(TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on=(ImageView) findViewById(R.id.acbar_back_on);
        web=(WebView) findViewById(R.id.web);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("确认结果");
        acbar_back_on.setVisibility(View.VISIBLE);
        web.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        web.getSettings().setSupportZoom(true); // 设置支持缩放
        web.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        web.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
        web.getSettings().setLoadWithOverviewMode(true);
        web.loadUrl(imgPaths);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:

                // Starts MainActivity without calling finish, so this screen stays in the back
                // stack underneath it.
                Intent intent=new Intent(ConfirmResultAty.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(ConfirmResultAty.this, MainActivity.class);
            startActivity(intent);
        }
        // Returns false for every key without calling super; the back key only adds the
        // MainActivity launch above.
        return false;
    }
}
