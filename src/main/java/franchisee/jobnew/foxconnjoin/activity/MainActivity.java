/*
 * Hosts the four bottom tabs of the signed-in app and keeps app-wide background work going.
 * setContentview starts a version check. initializeData reads the saved user, connects to the
 * RongIM service with its token, builds one fragment per tab and shows the HomeFragment tab, or
 * the gouwuche tab when the launching Intent asks for it. Tab clicks all go through switchcont,
 * which treats the model field as the fragment on screen and hides it before showing or adding the
 * next. The handler answers the version check, and two back presses within one second exit through
 * ExitApplication.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.App;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.fragment.FragmentModel;
import franchisee.jobnew.foxconnjoin.fragment.GouwucheFragment;
import franchisee.jobnew.foxconnjoin.fragment.HomeFragment;
import franchisee.jobnew.foxconnjoin.fragment.MineFragment;
import franchisee.jobnew.foxconnjoin.fragment.WeixiuFragment;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.CommomDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private RadioGroup rdgroup;
    private RadioButton first;
    private RadioButton weixiu;
    private RadioButton gouwuche;
    private RadioButton mine;
    /**
     * Time in milliseconds of the previous back press. Starting at 0 makes the first press's gap
     * equal to the current clock reading, far above one second, so that press only shows the
     * toast.
     */
    private long lastClickTime=0;
    /**
     * The FragmentModel now on screen, or null before the first switch; switchcont reads it as
     * oldF and then updates it.
     */
    private FragmentModel model = null;
    private FragmentModel homemodel = null;
    private FragmentModel weixiumodel = null;
    private FragmentModel gouwuchemodel = null;
    private FragmentModel minemodel = null;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // The version check starts from setContentview; its reply comes back as case
        // GET_VERSIONNAME and shows no loading dialog.
        JsonUtils.getVersionName(context,"franEdition",Configs.GET_VERSIONNAME,handler);
    }

    @Override
    protected void initializeViews() {
        rdgroup = (RadioGroup) findViewById(R.id.rdgroup);
        first = (RadioButton) findViewById(R.id.first);
        weixiu = (RadioButton)findViewById(R.id.weixiu);
        gouwuche = (RadioButton)findViewById(R.id.gouwuche);
        mine = (RadioButton)findViewById(R.id.mine);
    }

    @Override
    protected void initializeonclick() {
        first.setOnClickListener(this);
        weixiu.setOnClickListener(this);
        gouwuche.setOnClickListener(this);
        mine.setOnClickListener(this);
    }

    @Override
    protected void initializeData()  {
        userBean = UserInfoUtil.getUserBean(context);
        // Reads rongyunToken from the saved user, so a user must have been saved, as the login
        // screen does, before this activity starts.
        connect(userBean.rongyunToken);
        // Each tab fragment is created once here and then hidden or shown, so its state is kept
        // while switching tabs; tabs the fragment manager restored after a recreation go first.
        Fragment restored;
        while ((restored = getSupportFragmentManager().findFragmentById(R.id.container)) != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        homemodel = new FragmentModel(1, new HomeFragment());
        weixiumodel = new FragmentModel(2, new WeixiuFragment());
        gouwuchemodel = new FragmentModel(3, new GouwucheFragment());
        minemodel = new FragmentModel(4, new MineFragment());
        // clearCheck first, so the group starts with nothing checked and first ends up as the only
        // checked button; the same step opens each branch of onClick.
        rdgroup.clearCheck();
        first.setChecked(true);
        // model is still null here, so switchcont adds the HomeFragment to the container.
        switchcont(model, homemodel);
        if (getIntent()!=null){
            // Only the exact extra value gouwuche switches tabs; with it, the HomeFragment stays
            // added but hidden behind the gouwuche tab.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("gouwuche"))&&getIntent().getStringExtra("gouwuche").equals("gouwuche")){
                rdgroup.clearCheck();
                gouwuche.setChecked(true);
                switchcont(model, gouwuchemodel);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first:
                // Each branch checks the tapped button, unchecks the other three explicitly, then
                // lets switchcont swap the fragment; tapping the current tab passes the same model
                // twice, which changes nothing.
                rdgroup.clearCheck();
                first.setChecked(true);
                weixiu.setChecked(false);
                gouwuche.setChecked(false);
                mine.setChecked(false);
                switchcont(model, homemodel);
                break;
            case R.id.weixiu:
                rdgroup.clearCheck();
                first.setChecked(false);
                weixiu.setChecked(true);
                gouwuche.setChecked(false);
                mine.setChecked(false);
                switchcont(model, weixiumodel);
                break;
            case R.id.gouwuche:
                rdgroup.clearCheck();
                first.setChecked(false);
                weixiu.setChecked(false);
                gouwuche.setChecked(true);
                mine.setChecked(false);
                switchcont(model, gouwuchemodel);
                break;
            case R.id.mine:
                rdgroup.clearCheck();
                first.setChecked(false);
                weixiu.setChecked(false);
                gouwuche.setChecked(false);
                mine.setChecked(true);
                switchcont(model, minemodel);
                break;
        }
    }

    /**
     * fragment之间的切换
     *
     * @param oldF
     * @param newF
     */
    public void switchcont(FragmentModel oldF, FragmentModel newF) {
        if (oldF == null) { // 表明Activity中一个fragment都没有，所以该方法将要显示的newF添加到当前容器中
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            model = newF;
            transaction.add(R.id.container, newF.mFragment).commitAllowingStateLoss();
        } else {
            // Identity comparison on FragmentModel. Example: with home shown, tapping weixiu hides
            // home and adds WeixiuFragment; tapping first again hides weixiu and shows the already
            // added HomeFragment.
            if (oldF != newF) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                //判断newF是否已经被添加
                if (newF.mFragment.isAdded() == false) {//要显示的newF还没有被添加
                    //隐藏oldF，添加newF
                    transaction.hide(oldF.mFragment).add(R.id.container, newF.mFragment).commitAllowingStateLoss();

                } else {
                    //隐藏oldF，显示newF
                    transaction.hide(oldF.mFragment).show(newF.mFragment).commitAllowingStateLoss();
                }
            }
            // Set after every switch so the next call hides this fragment. commitAllowingStateLoss
            // above lets a switch commit even after the activity's state has been saved, at the
            // cost of that change not being in the saved state.
            model = newF;
        }
    }

    /**
     * Connect 连接服务器
     *
     * @param token 连接 token
     */
    private void connect(String token) {
        // 参数说明： 1、参数一：token； 2、参数二：连接结果的回调。
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {


            // Runs only when App.getCurProcessName returns the package name, which is the name of
            // the app's default process, so any other process of the app skips the connection. The
            // callbacks report a bad token or an error code as a toast.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    T.showShort(MainActivity.this.context, "Token 错误");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // On connect, the user's id, accountName and avatar go into RongIM's user-info
                    // cache, but only when TextUtil.isValidate accepts headPortrait, since it is
                    // parsed as a Uri.
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                    }

                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    T.showShort(MainActivity.this.context, errorCode.getMessage());

                }
            });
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
            // Same reply layout as the other screens: objs[0] is the JSONObject and objs[1] the
            // status string. The success path does not touch the loading dialog, since the version
            // request opened none.
            if (msgCode.equals("201")) {
                switch (msg.what) {
                   case Configs.GET_VERSIONNAME:
                        try {
                            PackageManager manager;
                            PackageInfo info = null;
                            manager = MainActivity.this.getPackageManager();
                            info = manager.getPackageInfo(MainActivity.this.getPackageName(), 0);
                            String versionName = info.versionName;
                            Log.e("versionName",versionName);
                            // Any difference from the server's data string counts as new, not only
                            // a higher version: installed 1.2 with data 1.3 or 1.1 shows the
                            // dialog, and data 1.2 shows nothing.
                            if (!versionName.equals(jsonObject.getString("data"))){
                                new CommomDialog(MainActivity.this.context, R.style.dialog,
                                        "发现新版本，请到安卓应用市场下载更新", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm)   {
                                        // Only the confirm choice opens the page below with
                                        // ACTION_VIEW and dismisses the dialog; other choices are
                                        // left to CommomDialog.
                                        if (confirm) {
                                            Intent intent= new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri  content_url = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=franchisee.jobnew.foxconnjoin");
                                            intent.setData(content_url);
                                            MainActivity.this.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("").setContentGravity(Gravity.CENTER).setPositiveButton("确定").show();
                            }
                        } catch (Exception e) {
                            // A missing package entry or data field ends the check quietly with a
                            // printed stack trace.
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
                    String msgre=jsonObject.getString("codeTxt");
                    T.showShort(MainActivity.this.context.getApplicationContext(),msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime= System.currentTimeMillis();
            long timeD=currentTime-lastClickTime;
            // Exits only when the gap since the last press is over 0 and under 1000 ms: presses at
            // 5000 and 5600 exit, while presses at 5000 and 6200 show the toast twice.
            if (0<timeD&&timeD<1000){
                ExitApplication.getInstance().AppExit(this);
            }else {
                T.showShort(this,"双击退出");
            }
            // Updated on every back press, so each toast restarts the one-second window.
            lastClickTime=currentTime;
            return false;
        } else {
            return false;
        }
    }
}
