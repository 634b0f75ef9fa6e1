package franchisee.jobnew.foxconnjoin.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.ScreenSize;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Base of every screen. onCreate sets context, screenSize and userBean, then runs the four
 * template methods in order: setContentview, initializeViews, initializeonclick, initializeData.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    protected UserBean userBean;
    protected ScreenSize screenSize = new ScreenSize();
    /**
     * Paging is 1-based, with 10 rows per request.
     */
    protected int pageIndex = 1;
    protected int pagesize = 10;
    protected boolean isFirst = true;
    /**
     * Placeholder rows for the prototype screens; "addpictest" is the add-photo tile of their
     * photo grids.
     */
    protected ArrayList<String> testList3 = new ArrayList<String>(Arrays.asList("addpictest"));
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, screenSize and userBean are set before the template methods because subclasses
        // use them there.
        context = this;
        screenSize.screenW = getResources().getDisplayMetrics().widthPixels;
        screenSize.screenH = getResources().getDisplayMetrics().heightPixels;
        userBean = UserInfoUtil.getUserBean(context);
        setContentview();
        initializeViews();
        initializeonclick();
        initializeData();
    }

    protected abstract void setContentview();

    protected abstract void initializeViews();

    protected abstract void initializeonclick();

    protected abstract void initializeData();

    /**
     * Shows the modal loading dialog; does nothing when it is already showing.
     */
    public void showLoadingDialog() {
        // The dialog is created once, on first use, and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            // A touch outside does not close it; the back key still can, since the dialog stays
            // cancelable.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the loading dialog if it is showing; may be called from any thread.
     */
    public void closeLoadingDialog() {
        // Posted to the UI thread so network callbacks on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void netError() {
        T.showShort(context, "网络连接失败，请检查网络");
    }

    /**
     * Makes the status bar translucent so the layout's ztlview spacer sits under it.
     */
    public void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public int dp2px(int dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Hands the answer to a PermissionGen request on to the screen's annotated success or fail
     * method of that request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
