/*
 * Lets a franchisee add a bank card. On start it shows the loading dialog and requests the bank
 * list, and the handler fills bankList and bankNames from the reply. Tapping the bank row opens a
 * wheel popup over bankNames; confirming copies the chosen entry's id into bankNameId and its name
 * into tv_bank. Saving sends the holder name, bankNameId, the card type and the card number, and a
 * "201" reply closes the screen. Every reply branch closes the loading dialog before acting.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.BankListBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.WheelViewChoiceBank;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private TextView action_right_title;
    private ImageView acbar_back_on;
    private EditText ed_name;
    private EditText ed_number;
    private TextView tv_bank;
    private RadioButton rb_cc;
    /**
     * bankList and bankNames are parallel: entry i of bankNames is bankList.get(i).name, so one
     * index picks the same bank in both.
     */
    private ArrayList<BankListBean> bankList = new ArrayList<>();
    private ArrayList<String> bankNames = new ArrayList<>();
    /**
     * Wheel choice as an index into bankList. It starts at 0, so confirming without moving the
     * wheel picks the first bank.
     */
    private int bankIndex = 0;
    /** 选中银行的id */
    private String bankNameId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is an Object[] of {reply JSONObject, status code string}. The code picks the
            // branch: "201" is success, "-1" is a network failure, and any other code is a server
            // error whose text is in "codeTxt".
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.BANK_LIST://银行列表
                        try {
                            // Both lists are cleared before refilling, so a reload keeps them the
                            // same length and in the same order.
                            bankList.clear();
                            bankNames.clear();
                            // The "data" field holds a JSON array of BankListBean. A parse failure
                            // is only logged and leaves both lists empty.
                            bankList.addAll(JSON.parseArray(jsonObject.getString("data"), BankListBean.class));
                            for (int i = 0; i < bankList.size(); i++) {
                                bankNames.add(bankList.get(i).name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.ADD_NEWBANK://添加银行卡
                        T.showShort(context, "添加银行卡成功！");
                        finish();
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // On a server error, the message in "codeTxt" is shown as a toast and the
                    // screen stays open.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_add_bank);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_number = (EditText) findViewById(R.id.ed_number);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        rb_cc = (RadioButton) findViewById(R.id.rb_cc);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        findViewById(R.id.bankline).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KitKat and above setImmerseLayout makes the status bar translucent, so the ztlview
        // spacer is sized to the bar's height to keep the title bar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title.setVisibility(View.VISIBLE);
        acbar_title_on.setText("添加银行卡");
        action_right_title.setText("保存");
        userBean = UserInfoUtil.getUserBean(context);
        showLoadingDialog();
        // The reply comes back to handler with what set to BANK_LIST.
        JsonUtils.bankList(context, Configs.BANK_LIST, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.bankline:
                if (TextUtil.isValidate(bankNames)) {
                    showBankPop(v);
                }
                break;
            case R.id.action_right_title:
                showLoadingDialog();
                // bankNameId is whatever the popup last confirmed, and it is null before any
                // confirmation. The card type is "cc" when rb_cc is checked, otherwise "sdc".
                JsonUtils.addNewBank(context, userBean.franchiseeId, ed_name.getText().toString(), bankNameId,
                        rb_cc.isChecked() ? "cc" : "sdc", ed_number.getText().toString(), Configs.ADD_NEWBANK, handler);
                break;
        }
    }

    /** 选择银行 */
    private void showBankPop(View v) {
        View bankView = getLayoutInflater().inflate(R.layout.add_bank_popwindow, null);
        WheelViewChoiceBank bank_data = (WheelViewChoiceBank) bankView.findViewById(R.id.bank_data);
        bank_data.setOffset(1);
        bank_data.setItems(bankNames);
        // Reopens the wheel at the last confirmed or scrolled choice.
        bank_data.setSeletion(bankIndex);
        bank_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The reported index is shifted down by one to index bankList. For example,
                // selectedIndex 3 gives bankIndex 2, which is bankList.get(2), the third bank.
                bankIndex = selectedIndex - 1;
            }
        });
        final PopupWindow popupWindow = new PopupWindow(bankView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, touching outside the
        // popup or pressing back can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        bankView.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without touching bankNameId or tv_bank, so a wheel move that was not
                // confirmed only changes bankIndex.
                popupWindow.dismiss();
            }
        });
        bankView.findViewById(R.id.postbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry bankIndex points at, so bankList must hold at least bankIndex +
                // 1 banks.
                bankNameId = bankList.get(bankIndex).id;
                tv_bank.setText(bankList.get(bankIndex).name);
                popupWindow.dismiss();
            }
        });
    }
}
