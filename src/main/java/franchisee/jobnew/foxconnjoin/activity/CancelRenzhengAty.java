/*
 * Cancels a franchisee's certification for an order. The order id comes from the "orderId" extra,
 * the user picks a preset reason from a bottom dialog and may type another reason, and tapping
 * complete sends both with JsonUtils.cancelAuthentication. The reason dialog reports taps back
 * through a listener that copies the chosen label into tv_reason, which is read when the request
 * is built. On a "201" reply the activity shows a toast and closes; a "-1" reply calls netError,
 * and other replies show the server's "codeTxt" text.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 取消认证
 */
public class CancelRenzhengAty extends BaseHidesoftActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private RelativeLayout rl_reason;
    private TextView tv_reason;
    private EditText et_otherReason;
    private TextView tv_complete;

    /**
     * Order id read from the "orderId" extra. It may be null, and then tapping complete sends no
     * request.
     */
    private String aId;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_cancel_renzheng);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("orderId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KITKAT and later the spacer view is sized to the status bar height, so the title bar
        // starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        rl_reason = (RelativeLayout) findViewById(R.id.rl_reason);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        et_otherReason = (EditText) findViewById(R.id.et_otherReason);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("取消认证");
        acbar_back_on.setVisibility(View.VISIBLE);
        // userBean is an inherited field. It is filled here before tv_complete can be tapped
        // because the request reads its franchiseeId.
        userBean = UserInfoUtil.getUserBean(this);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        rl_reason.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.rl_reason:
                showDioalog();
                break;
            case R.id.tv_complete:
                showLoadingDialog();
                if (TextUtil.isValidate(aId)) {
                    // The label "选择理由" means no preset reason was picked, so an empty string is
                    // sent instead; request code CANCEL_RENZHENG must match the handler case.
                    JsonUtils.cancelAuthentication(this, aId, userBean.franchiseeId, tv_reason.getText().toString().equals("选择理由") ? "" :
                            tv_reason.getText().toString(), et_otherReason.getText().toString(), Configs.CANCEL_RENZHENG, handler);
                }
                break;
        }
    }

    /**
     * A new ReasonDialog is built on each tap, so the only thing kept from an earlier pick is the
     * text already copied into tv_reason.
     */
    private void showDioalog() {
        final ReasonDialog dialog = new ReasonDialog(this);
        Window window = dialog.getWindow();
        //设置弹出的大小
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is 95% of the display width, cut down to whole pixels. For example, a
        // 1080-pixel-wide display gives 1026.
        p.width = (int) ((display.getWidth()) * 0.95);//宽度为屏幕宽度的95%
        window.setAttributes(p);
        //设置从下面弹出
        window.setGravity(Gravity.BOTTOM);
        //添加动画
        window.setWindowAnimations(R.style.DialogStyle);
        //监听器
        dialog.setChooseSnsClickListener(new ReasonDialog.onChooseSnsClickListener() {
            @Override
            public void onClick(View v) {
                //当前点击view
                switch (v.getId()) {
                    case R.id.liyou1:
                        tv_reason.setText(dialog.liyou1.getText().toString());
                        dialog.dismiss();
                        break;
                    case R.id.liyou2:
                        tv_reason.setText(dialog.liyou2.getText().toString());
                        dialog.dismiss();
                        break;
                    case R.id.liyou3:
                        tv_reason.setText(dialog.liyou3.getText().toString());
                        dialog.dismiss();
                        break;
                    case R.id.liyou4:
                        tv_reason.setText(dialog.liyou4.getText().toString());
                        dialog.dismiss();
                        break;
                    case R.id.liyou5:
                        tv_reason.setText(dialog.liyou5.getText().toString());
                        dialog.dismiss();
                        break;
                    case R.id.ll_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Shown only after size, gravity, animation and listener are set, so the first tap already
        // reaches the listener.
        dialog.show();
    }

    /**
     * Bottom sheet with five fixed reason rows and a cancel row. Because the class is static, it
     * reaches the activity only through the context given to its constructor. Every row click is
     * forwarded to the listener set on it.
     */
    private static class ReasonDialog extends BaseTwoDialog {

        private TextView liyou1, liyou2, liyou3, liyou4, liyou5;
        private LinearLayout ll_cancel;
        private onChooseSnsClickListener onChooseSnsClickListener;

        /**
         * The callback receives the tapped view, so the caller tells rows apart by view id.
         */
        public interface onChooseSnsClickListener {
            void onClick(View view);
        }

        private Context mContext;

        public ReasonDialog(Context context) {
            super(context);
            // The layout must be set before initView runs, because the findViewById calls there
            // look up views inside it.
            setDialogContentView(R.layout.reason_dialog);
            this.mContext = context;
            initView();
            initEvent();

        }

        private void initView() {
            ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
            liyou1 = (TextView) findViewById(R.id.liyou1);
            liyou2 = (TextView) findViewById(R.id.liyou2);
            liyou3 = (TextView) findViewById(R.id.liyou3);
            liyou4 = (TextView) findViewById(R.id.liyou4);
            liyou5 = (TextView) findViewById(R.id.liyou5);
        }

        private void initEvent() {
            // The dialog itself is the click listener for all six rows, so every tap goes through
            // its onClick below.
            ll_cancel.setOnClickListener(this);
            liyou1.setOnClickListener(this);
            liyou2.setOnClickListener(this);
            liyou3.setOnClickListener(this);
            liyou4.setOnClickListener(this);
            liyou5.setOnClickListener(this);
        }

        /**
         * 设置监听方法
         *
         * @param listener
         */
        public void setChooseSnsClickListener(onChooseSnsClickListener listener) {
            // Must be called before any row is tapped, because onClick calls the listener without
            // a null check.
            onChooseSnsClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // BaseTwoDialog's own click handling runs first, then the tap is passed on to the
            // activity's listener.
            super.onClick(v);
            onChooseSnsClickListener.onClick(v);

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // objs[0] is the reply JSON and objs[1] the status string. "201" means success, "-1" a
            // network failure, and anything else shows "codeTxt".
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.CANCEL_RENZHENG:
                        // After the toast, finish closes this screen and returns to the activity
                        // below it.
                        T.showShort(context, "已成功取消认证！");
                        finish();
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                // A reply without "codeTxt" throws JSONException, which is only logged, so no
                // message is shown.
                closeLoadingDialog();
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
