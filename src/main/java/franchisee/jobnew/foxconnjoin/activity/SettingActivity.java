/*
 * Settings screen covering cache size and clearing, a version check, links to help, feedback,
 * privacy and about screens, and logout. The version check runs through JsonUtils, which replies
 * to the shared handler with an Object[] of {JSONObject, result code}. The handler closes the
 * loading dialog that onClick opened and then picks a dialog or toast by code. Logout goes through
 * a confirm dialog whose listener clears the tracked activities and the stored user, starts login
 * and logs out of RongIM.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.DataCleanManager;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
import franchisee.jobnew.foxconnjoin.view.CommomDialog;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private View ztlview;

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView exit;
    private LinearLayout update;//版本更新
    private LinearLayout feedback;//意见反馈
    private LinearLayout usehelp;//使用帮助
    private LinearLayout yinsi;//隐私条款
    private LinearLayout about;//关于
    private TextView huncunsize;

    /**
     * Reply handler for network calls: msg.obj must be an Object[] with the JSON body at index 0
     * and a result code string at index 1. Code "201" is success, "-1" means a network failure,
     * and any other code shows the server's codeTxt. Every branch closes the loading dialog shown
     * before the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            final JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.GET_VERSIONNAME:
                        try {
                            // Compared as exact strings, so "1.2" against "1.2.0" counts as a
                            // newer version. getPackageInfo and getString can throw; the catch
                            // below then prints the error and shows no dialog.
                            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            Log.e("versionName", versionName);
                            if (versionName.equals(jsonObject.getString("data"))) {
                                new CommomDialog(context, R.style.dialog, "当前版本已为最新版", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("")
                                        .setContentGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL)
                                        .setPositiveButton("确定")
                                        .show();
                            } else {
                                new CommomDialog(context, R.style.dialog, "发现新版本，请到安卓应用市场下载更新", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            // Opens the app-market detail page for this package in
                                            // whatever app handles web views; the dialog closes
                                            // only after a confirm tap.
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=franchisee.jobnew.foxconnjoin");
                                            intent.setData(content_url);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("")
                                        .setContentGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL)
                                        .setPositiveButton("确定")
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;

                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                // Network failures get the base class's error handling instead of a server
                // message.
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // Failure replies must carry codeTxt; if it is missing, the JSONException is
                    // printed and no toast appears.
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context.getApplicationContext(), msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_setting);
        ExitApplication.getInstance().addActivityLx(this);
        //设置沉浸式
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        exit = (TextView) findViewById(R.id.exit);
        huncunsize = (TextView) findViewById(R.id.huncunsize);

        feedback = (LinearLayout) findViewById(R.id.feedback);
        usehelp = (LinearLayout) findViewById(R.id.usehelp);
        update = (LinearLayout) findViewById(R.id.update);
        yinsi = (LinearLayout) findViewById(R.id.yinsi);
        about = (LinearLayout) findViewById(R.id.about);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        exit.setOnClickListener(this);
        feedback.setOnClickListener(this);
        usehelp.setOnClickListener(this);
        update.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        about.setOnClickListener(this);

        // The clear-cache row has no field because it is used only here.
        findViewById(R.id.clearhuancun).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Status bar height is applied only from KitKat on, when the layout can draw under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("设置");
        try {
            // The size text comes straight from DataCleanManager. If reading fails, the label
            // keeps its layout text.
            huncunsize.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.exit:
                showDialog();
                break;
            case R.id.clearhuancun:
                // The cache is cleared before the popup is built, so the size read further down
                // shows the state after clearing.
                DataCleanManager.clearAllCache(getApplicationContext());
                View popView = getLayoutInflater().inflate(R.layout.clear_huancun_layout, null);
                View outside=popView.findViewById(R.id.outside);
                // The strip behind the status bar is tinted to match the dim popup. Both ways of
                // closing the popup, the outside tap and the timer, set it back to white.
                ztlview.setBackgroundColor(getResources().getColor(R.color.touminga0));
                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setContentView(popView);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // A non-null background lets outside touches and the back key dismiss the popup on
                // older platform releases.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                popView.setFocusable(true);
                popView.setFocusableInTouchMode(true);

                outside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                });

                try {
                    huncunsize.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Auto-closes the popup after 2000 ms. If the user already tapped outside, dismiss
                // is called on a window that is no longer showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            ztlview.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }, 2000);
                break;
            case R.id.usehelp:
                startActivity(UseHelpActivity.class);
                break;
            case R.id.feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.update:
                // The loading dialog stays up until the reply reaches handler, which closes it in
                // every branch.
                showLoadingDialog();
                // The string and Configs.GET_VERSIONNAME are passed through; the reply's msg.what
                // must equal GET_VERSIONNAME to reach the version-compare branch.
                JsonUtils.getVersionName(context, "franEdition", Configs.GET_VERSIONNAME, handler);
                break;
            case R.id.yinsi:
                startActivity(PrivacyStatementAty.class);
                break;
            case R.id.about:
                startActivity(AboutActivity.class);
                break;
            default:
                break;

        }
    }

    //点击退出账号
    private void showDialog() {
        // Logout confirmation dialog. The listener must be set before show(), because
        // QuerenDialog.onClick calls it without a null check.
        final QuerenDialog dialog = new QuerenDialog(this);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Width is 90% of the display width, truncated: a 1080 px wide screen gives a 972 px
        // dialog.
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9  根据实际情况调整
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        // Touching outside does not cancel; the user must pick cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setChooseSnsClickListener(new QuerenDialog.onChooseSnsClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.quxiao://取消退出，关闭对话框
                        dialog.dismiss();
                        break;
                    case R.id.queding://退出登录并finish所有Activity
                        // Steps run in order: both activity groups are exited, the stored user is
                        // cleared, login is started, RongIM is logged out, and then this dialog is
                        // dismissed.
                        ExitApplication.getInstance().exitActivity();
                        ExitApplication.getInstance().exitLx();
                        UserInfoUtil.clearUserBean(context);
                        startActivity(LoginAty.class);
                        RongIM.getInstance().logout();//退出融云
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Static, so the dialog keeps no hidden reference to the activity; the screen reacts to its
     * buttons only through the listener set on it.
     */
    private static class QuerenDialog extends BaseTwoDialog {
        private TextView quxiao;
        private TextView queding;
        private onChooseSnsClickListener onChooseSnsClickListener;

        public QuerenDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.dialog_tuichu);
            initView();
            initEvent();
        }

        private void initView() {
            quxiao = (TextView) findViewById(R.id.quxiao);
            queding = (TextView) findViewById(R.id.queding);
        }

        private void initEvent() {
            quxiao.setOnClickListener(this);
            queding.setOnClickListener(this);
        }

        public void setChooseSnsClickListener(onChooseSnsClickListener onChooseSnsClickListener) {
            this.onChooseSnsClickListener = onChooseSnsClickListener;
        }

        @Override
        public void onClick(View view) {
            // The base class handles the click first, then the listener receives the same view so
            // it can switch on its id.
            super.onClick(view);
            onChooseSnsClickListener.onClick(view);
        }

        public interface onChooseSnsClickListener {
            void onClick(View v);
        }
    }

}
