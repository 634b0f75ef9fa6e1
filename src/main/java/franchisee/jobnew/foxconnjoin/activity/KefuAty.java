/*
 * Shows a screen with a white status-bar spacer, a back arrow and a title taken from the launching
 * Intent's data Uri, falling back to a fixed title; the back arrow only finishes the activity.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;

public class KefuAty extends BaseHidesoftActivity {


    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_kefu);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }


    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        // getQueryParameter reads the decoded title value from the data Uri's query: for a query
        // title=Orders the bar shows Orders, and a missing or empty value gives the fallback.
        // getIntent().getData() must be non-null when this runs.
        if (!TextUtils.isEmpty(getIntent().getData().getQueryParameter("title"))){
            acbar_title_on.setText(getIntent().getData().getQueryParameter("title"));
        }else {
            acbar_title_on.setText("卖家");
        }

        acbar_back_on.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
