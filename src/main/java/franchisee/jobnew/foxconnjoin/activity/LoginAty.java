/*
 * Signs a franchisee in with an account number and a verification code. getCode asks JsonUtils to
 * send a code for the entered account, and signIn sends the account, the code and the push
 * registration id read in initializeData. Both requests use the shared handler, which tells the
 * replies apart by msg.what. A successful code request starts a countdown on the getCode view. A
 * successful login saves the returned user and replaces this screen with MainActivity, where the
 * saved user is read back.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.CountDownTimerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAty extends BaseHidesoftActivity {
    private TextView acbar_title_on;
    private EditText zhanghao;
    private EditText yanzhengma;
    private TextView getCode;
    private TextView signIn;
    private  View ztlview;
    private String registrationId;
    /**
     * Created only after a successful code request and kept so onDestroy can cancel it; null until
     * then.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_login);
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
        getCode = (TextView) findViewById(R.id.getCode);
        signIn = (TextView) findViewById(R.id.signIn);
        zhanghao = (EditText) findViewById(R.id.zhanghao);
        yanzhengma = (EditText)findViewById(R.id.yanzhengma);

    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_title_on.setText("认证师登录");
        // Read once when the screen is set up and sent unchanged with every login attempt.
        registrationId = JPushInterface.getRegistrationID(context);
    }

    @Override
    protected void initializeonclick() {
        getCode.setOnClickListener(this);
        signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                // Accepts any non-empty account of 11 characters or more: an 11-digit entry
                // passes, a 10-digit one shows the error toast, and no further format check is
                // made.
                if (!TextUtils.isEmpty(zhanghao.getText().toString())&&zhanghao.getText().toString().length()>=11){
                    showLoadingDialog();
                    // Request id GET_CODE routes the reply to the countdown branch of the handler.
                    JsonUtils.getCode(context,zhanghao.getText().toString(),Configs.GET_CODE,handler);
                }else {
                    T.showShort(this,"请输入正确帐号！");
                }

                break;
            case R.id.signIn:
                if (!TextUtils.isEmpty(zhanghao.getText().toString())&&zhanghao.getText().toString().length()>=11){
                    // The account check runs first, so an empty code is only reported once the
                    // account has passed it.
                    if (TextUtils.isEmpty(yanzhengma.getText().toString())){
                        T.showShort(this,"请输入验证码！");
                    }else {
                        showLoadingDialog();
                        // Log.e throws on a null message, so registrationId must not be null when
                        // sign-in is pressed.
                        Log.e("shebeiID",registrationId);
                        // Request id FRANCHISEE_LOGIN routes the reply to the login branch, which
                        // saves the user and opens the main screen.
                        JsonUtils.franchiseeLogin(context,zhanghao.getText().toString(),yanzhengma.getText().toString(),registrationId,Configs.FRANCHISEE_LOGIN,handler);
                    }

                }else {
                    T.showShort(this,"请输入正确帐号！");
                }
                break;
        }
    }

    /**
     * 接收Handler消息处理相关任务
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.FRANCHISEE_LOGIN://商家登录
                        try {
                            // fastjson maps the data string onto UserBean. Saving it through
                            // UserInfoUtil is what later screens read with getUserBean, so it must
                            // happen before MainActivity starts.
                            userBean = JSON.parseObject(jsonObject.getString("data"), UserBean.class);
                            UserInfoUtil.saveUserBean(LoginAty.this.context,userBean);
                            LoginAty.this.startActivity(MainActivity.class);
                            // Finishing removes the login screen from the back stack, so back from
                            // MainActivity does not return here.
                            LoginAty.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.GET_CODE:
                        T.showShort(LoginAty.this.context,"获取验证码成功");
                        // A new timer is made for each successful request, given the getCode view
                        // with 60000 and 1000; the field keeps only the latest one.
                        mCountDownTimerUtils = new CountDownTimerUtils(getCode, 60000, 1000);
                        mCountDownTimerUtils.start();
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
                    String msgre=jsonObject.getString("codeTxt");
                    // Shown through the application context; any reply code other than "201" or
                    // "-1" is expected to carry a codeTxt string, and a missing one is only
                    // logged.
                    T.showShort(getApplicationContext(),msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops acting on getCode once the activity is destroyed; the
        // null check covers a screen left before any code was sent.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }
}
