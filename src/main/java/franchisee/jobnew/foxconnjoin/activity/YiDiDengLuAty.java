/*
 * Shows a two-button prompt that signs the user out. Both buttons call exitActivity and exitLx on
 * ExitApplication and clear the stored user through UserInfoUtil. After that, quxiao calls AppExit
 * and queding opens LoginAty. The back key is consumed, so the prompt can only be left through one
 * of the buttons.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

/**
 * 异地登录页
 */
public class YiDiDengLuAty extends BaseActivity {
    private TextView quxiao;
    private TextView queding;

    @Override
    protected void setContentview() {
        setContentView(R.layout.yididenglu_dialog);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        quxiao = (TextView) findViewById(R.id.quxiao);
        queding = (TextView) findViewById(R.id.queding);
    }

    @Override
    protected void initializeonclick() {
        quxiao.setOnClickListener(this);
        queding.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen acts only through its two click handlers.
     */
    @Override
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao:
                ExitApplication.getInstance().exitActivity();
                ExitApplication.getInstance().exitLx();
                // The user is cleared before AppExit runs.
                UserInfoUtil.clearUserBean(context);
                ExitApplication.getInstance().AppExit(context);
                finish();
                break;
            case R.id.queding:
                ExitApplication.getInstance().exitActivity();
                ExitApplication.getInstance().exitLx();
                UserInfoUtil.clearUserBean(context);

                // LoginAty is started before finish, so the login screen replaces this prompt.
                startActivity(LoginAty.class);
                finish();
                break;
        }
    }

    /**
     * Returning true for KEYCODE_BACK consumes the event; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
