/*
 * Previews a server-generated result for an order and then submits it. setContentview collects the
 * order fields from the intent extras and takes the franchisee id from the stored user.
 * initializeData joins the cached "picAddress" list into a comma-separated string and requests the
 * preview, and the handler loads the returned URL into the WebView. Confirming through
 * QuerenDialog sends that picture string with the order id; on success the cached list is removed
 * and ConfirmResultAty opens with the preview URL. Both requests report back through the same
 * handler, keyed by request code.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览
 */
public class PreviewAty extends BaseActivity {

    /**
     * Two-button confirm dialog whose clicks go first to BaseTwoDialog.onClick and then to the
     * listener. setChooseSnsClickListener must be called before the dialog is shown, because
     * onClick forwards to the listener without a null check.
     */
    private static class QuerenDialog extends BaseTwoDialog {
        private onChooseSnsClickListener onChooseSnsClickListener;
        private TextView queding;
        private TextView quxiao;

        public QuerenDialog(Context context) {
            super(context);
            this.setDialogContentView(R.layout.queren_dialog);
            // initView must run before initEvent, since initEvent attaches listeners to the views
            // that initView looks up.
            this.initView();
            this.initEvent();
        }

        public interface onChooseSnsClickListener {
            void onClick(View v);
        }

        private void initView() {
            quxiao = (TextView) this.findViewById(R.id.quxiao);
            queding = (TextView) this.findViewById(R.id.queding);
        }

        private void initEvent() {
            quxiao.setOnClickListener(this);
            queding.setOnClickListener(this);
        }

        public void setChooseSnsClickListener(onChooseSnsClickListener listener) {
            this.onChooseSnsClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // The base class handles the click first; the listener then decides by view id what
            // happens.
            super.onClick(v);

            this.onChooseSnsClickListener.onClick(v);
        }
    }

    private TextView acbar_title_on;

    private ImageView acbar_back_on;

    private TextView tv_modify;

    private TextView tv_confirm;

    private WebView webView;

    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_preview);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        aCache = ACache.get(context);
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
            // franchiseeId comes from the stored user rather than the intent, and the same source
            // is read again when confirming.
            franchiseeId = UserInfoUtil.getUserBean(context).franchiseeId;
            properties = getIntent().getStringExtra("properties");
            testItemDetails = getIntent().getStringExtra("testItemDetails");
            serialNumber = getIntent().getStringExtra("serialNumber");
            franchiseeOffer = getIntent().getStringExtra("franchiseeOffer");
            franchiseeSysOffer = getIntent().getStringExtra("franchiseeSysOffer");
            newType = getIntent().getStringExtra("newType");
            file = getIntent().getStringExtra("file");
            pingyu = getIntent().getStringExtra("pingyu");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        webView = (WebView) findViewById(R.id.webView);

        // JavaScript and zoom are enabled, and wide viewport with overview mode makes the loaded
        // page open zoomed out to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("预览");
        acbar_back_on.setVisibility(View.VISIBLE);
        // picAddress is the picture list left in ACache under "picAddress". It is read here once
        // and cleared only after a successful confirm.
        picAddress = (ArrayList<String>) aCache.getAsObject("picAddress");
        Log.e("picAddress", picAddress + "");
        stringBuilder =  new StringBuilder();
        // Joins the entries with commas and drops the trailing one, e.g. ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg". If the list fails TextUtil.isValidate, the builder stays empty and an
        // empty string is sent on confirm.
        if (TextUtil.isValidate(picAddress)){
            for (int i = 0;i < picAddress.size();i++){
                stringBuilder.append(picAddress.get(i) + ",");
            }
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // The loading dialog stays up until the handler receives the CREATE_PICTURES reply,
        // whatever its status code.
        showLoadingDialog();
        // Request code CREATE_PICTURES must match its case in the handler, which loads the generated preview.
        JsonUtils.creatPic(context, aId, franchiseeId, properties, testItemDetails, serialNumber, franchiseeOffer, franchiseeSysOffer, newType, file, pingyu, Configs.CREATE_PICTURES, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_modify:
                // Clears the two stored draft values before reopening QuRenZhengAty to edit this
                // order, which is passed as "orderId".
                SharePreHelper.getIns().saveShrepreValue("jichengxinjiu", "");
                SharePreHelper.getIns().saveShrepreValue("pinggubaojiayu", "");
                Intent intent = new Intent(PreviewAty.this, QuRenZhengAty.class);
                intent.putExtra("orderId", aId);
                startActivity(intent);
                break;
            case R.id.tv_confirm:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        final QuerenDialog dialog = new QuerenDialog(this);
        Window window = dialog.getWindow();
        //这个方法只能在Activity中使用，方法的作用是获取窗口管理者
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay();
        // 得到对话框的布局参数
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog is 90% of the display width, e.g. 972 px on a 1080 px screen, and it is
        // centred; a touch outside does not cancel it.
        p.width = (int) (display.getWidth() * 0.9);
        // 设置参数
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setChooseSnsClickListener(new QuerenDialog.onChooseSnsClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.quxiao:
                        dialog.dismiss();
                        break;
                    case R.id.queding:
                        // The same draft values are cleared before submitting. Request code
                        // COMPLETE_CERTYFICATION routes the reply to its case in the handler.
                        SharePreHelper.getIns().saveShrepreValue("jichengxinjiu", "");
                        SharePreHelper.getIns().saveShrepreValue("pinggubaojiayu", "");
                        // Submits the comma-joined picture string built in initializeData together
                        // with the order id.
                        JsonUtils.completeRenZheng(context, UserInfoUtil.getUserBean(context).franchiseeId, aId, stringBuilder + "", Configs.COMPLETE_CERTYFICATION, handler);
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Every reply arrives as an Object[] holding the JSONObject at index 0 and the status string
     * at index 1. "201" dispatches on msg.what, "-1" shows the network error, and any other code
     * shows the server's "codeTxt" text; each branch closes the loading dialog first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] obj = (Object[]) msg.obj;
            String msgre;
            final String msgcode = (String) obj[1];
            JSONObject jsonObject = (JSONObject) obj[0];
            if (msgcode.equals("201")) {
                closeLoadingDialog();

                switch (msg.what) {
                    case Configs.CREATE_PICTURES:
                        try {
                            // "data" is the preview URL. It is also kept in imgPaths so the
                            // COMPLETE_CERTYFICATION case can pass it on to the result screen.
                            imgPaths = jsonObject.getString("data");
                            webView.loadUrl(imgPaths);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.COMPLETE_CERTYFICATION:
                        // Removes the cached picture list so a later preview does not pick these
                        // pictures up again. It then opens the result screen with the URL saved by
                        // CREATE_PICTURES, or "" if that reply never succeeded.
                        aCache.remove("picAddress");
                        Intent intent = new Intent(context, ConfirmResultAty.class);
                        intent.putExtra("imgPaths", imgPaths);
                        startActivity(intent);
                        break;
                }

            } else if (msgcode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Comma-joined picture addresses built in initializeData and sent by the confirm action; the
     * field is null until initializeData runs.
     */
    private StringBuilder stringBuilder;
    private ACache aCache;
    private ArrayList<String> picAddress = new ArrayList<>();
    private String aId;
    private String franchiseeId;
    private String properties;
    private String testItemDetails;
    private String serialNumber;
    private String franchiseeOffer;
    private String franchiseeSysOffer;
    private String newType;
    private String file;
    private String pingyu;
    /**
     * Starts empty and is set only by a successful CREATE_PICTURES reply.
     */
    private String imgPaths = "";
}
