/*
 * Shows the franchisee's personal-info screen. It fetches the profile over the network each time
 * the screen resumes, and lets the user pick a gender, a birthday or a photo source, or open the
 * identity-card, bank-card and address screens. initializeData records today's date as suffixed
 * strings and starts getData, which fills yearData and monthData in the background. The birthday
 * popup reads those lists, and judgeDay rebuilds dayData for whichever year and month are chosen.
 * The wheel listeners share yeardot, monthdot and daydot as the current list positions, and the
 * confirm button reads all three.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.App;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.JiaMengShangInfoBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.ActionSheetDialog;
import franchisee.jobnew.foxconnjoin.view.WheelViewChoiceBank;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 名 称：OnselfActivity
 * 类 描 述：个人信息
 */
public class OnselfActivity extends BaseActivity {
    /**
     * Spacer at the top of the layout; on KitKat and later initializeData sets its height to the
     * status bar height so the content starts below the status bar.
     */
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView useravder;
    /**
     * Picker entries keep their 年/月/日 suffix. yearData and monthData are filled once by getData,
     * while dayData is rebuilt by judgeDay each time the year or month changes.
     */
    private ArrayList<String> yearData = new ArrayList<>();
    private ArrayList<String> monthData = new ArrayList<>();
    private ArrayList<String> dayData = new ArrayList<>();
    /**
     * Parsed back to numbers by the confirm button so that a birthday after today can be rejected.
     */
    private String curYear, curMonth, curDay;//当前的时间
    private TextView username;//账号
    private TextView shop;//店主
    private TextView nickname;//昵称
    private TextView sex;//性别
    private TextView birthday;
    /**
     * Positions in yearData, monthData and dayData of the current wheel choices; they start at 1
     * and are overwritten when the birthday popup opens.
     */
    private int yeardot = 1, monthdot = 1, daydot = 1;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_onself);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        useravder = (ImageView) findViewById(R.id.useravder);
        username = (TextView) findViewById(R.id.username);
        shop = (TextView) findViewById(R.id.shop);
        nickname = (TextView) findViewById(R.id.nickname);
        sex = (TextView) findViewById(R.id.sex);
        birthday = (TextView) findViewById(R.id.birthday);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        // All five rows, plus the back arrow, route to onClick below, which switches on the view
        // id.
        findViewById(R.id.sexline).setOnClickListener(this);//性别
        findViewById(R.id.birthline).setOnClickListener(this);//出生年月
        findViewById(R.id.shenfenzheng).setOnClickListener(this);//身份证
        findViewById(R.id.bankline).setOnClickListener(this);//银行卡
        findViewById(R.id.shipaddress).setOnClickListener(this);//地址
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("个人信息");
        // userBean must be set here, because onResume reads franchiseeId from it.
        userBean = UserInfoUtil.getUserBean(context);
        Calendar calendar = Calendar.getInstance();
        // The current date is stored with the same "年"/"月"/"日" suffixes the picker lists use, so
        // curYearIndex, curMonthIndex and curDayIndex can match the entries by exact string.
        curYear = calendar.get(Calendar.YEAR) + "年";
        curMonth = (calendar.get(Calendar.MONTH) + 1) + "月";
        curDay = calendar.get(Calendar.DAY_OF_MONTH) + "日";
        // The year and month lists are built off the UI thread; until that task finishes, the
        // birthday row does not open its popup.
        new getData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the profile is fetched again after a child
        // screen closes; the loading dialog stays up until handler receives a reply code.
        showLoadingDialog();
        JsonUtils.jiaMengShangInfo(context, userBean.franchiseeId, Configs.JIAMENGSHANG_INFO, handler);
    }

    /**
     * 初始化年月日数据
     */
    private void initAgeData() {
        // Clearing first keeps the lists from doubling if this runs again. The 201 entries cover
        // 1900年 through 2100年, and the months run from 1月 to 12月.
        yearData.clear();
        for (int i = 0; i < 201; i++) {
            yearData.add((i + 1900) + "年");
        }
        monthData.clear();
        for (int i = 0; i < 12; i++) {
            monthData.add((i + 1) + "月");
        }
    }

    /**
     * 拍照上传
     */
    private String localTempImgFileName;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated for the matching
        // request code: choosePhoto on a grant for code 100, photoPermissionDenied on a refusal.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void choosePhoto() {
        // Offers the two photo sources; the chosen label goes to sheetItemListener, which matches
        // on the exact text.
        new ActionSheetDialog(OnselfActivity.this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("从相册中选", ActionSheetDialog.SheetItemColor.TXT66, sheetItemListener)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.TXT66, sheetItemListener).show();
    }

    @PermissionFail(requestCode = 100)
    public void photoPermissionDenied() {
        T.showShort(context, "没有获得该功能权限！");
    }

    /**
     * One listener serves both the gender sheet and the photo sheet, so it dispatches on the item
     * label; any label added to a sheet must match one of these strings exactly.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("男")) {

            } else if (itemName.equals("女")) {

            } else if (itemName.equals("从相册中选")) {

            } else if (itemName.equals("拍照")) {
                // The camera writes to external storage, so when no card is mounted the flow stops
                // here with a toast.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                } else {
                    // On Android 6.0 and later, camera and storage-write permissions are checked
                    // at run time. If either is missing, both are requested with code 2 and the
                    // method returns, so the user must tap 拍照 again after granting them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PackageManager pm = getPackageManager();
                        boolean cameraGranted = (pm.checkPermission(Manifest.permission.CAMERA, App.getAppPackageName(getApplicationContext())) == PackageManager.PERMISSION_GRANTED);
                        boolean storageGranted = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, App.getAppPackageName(getApplicationContext())) == PackageManager.PERMISSION_GRANTED);
                        if (!cameraGranted || !storageGranted) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 2);
                            return;
                        }
                    }
                    // The "HH" pattern is a 24-hour clock, so a photo taken in the morning and one
                    // taken in the afternoon at the same clock reading get different file names.
                    localTempImgFileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    try {
                        // The path is appended to the external storage root, and mkdirs creates
                        // any missing parent directories.
                        File imageDir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(imageDir, localTempImgFileName);
                        // The capture intent carries this file URI as EXTRA_OUTPUT so the camera
                        // app writes the full image there; the result comes back with request code
                        // 213.
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, 213);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed activity handles the image-capture intent.
                        Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    /**
     * Created on the main thread, so JsonUtils replies are handled on the UI thread, where the
     * views can be updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message carries an Object array with the parsed JSONObject at index 0 and the
            // reply code string at index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Code 201 means success and -1 a network failure; any other code shows the server's
            // codeTxt. Every branch closes the loading dialog that onResume opened.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.JIAMENGSHANG_INFO:
                        try {
                            // The profile sits as a JSON string under data and is mapped onto
                            // JiaMengShangInfoBean; on a parse failure the stack trace is printed
                            // and the views keep their old text.
                            JiaMengShangInfoBean jiaMengShangInfo = JSON.parseObject(jsonObject.getString("data"), JiaMengShangInfoBean.class);
                            if (jiaMengShangInfo != null) {
                                // Glide shows the grey default avatar when the head image fails to
                                // load.
                                Glide.with(context).load(jiaMengShangInfo.headPath).error(R.mipmap.user_avder_hui).into(useravder);
                                username.setText(jiaMengShangInfo.username);
                                nickname.setText(jiaMengShangInfo.nickName);
                                shop.setText(jiaMengShangInfo.nickName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.sexline:
                new ActionSheetDialog(OnselfActivity.this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true).addSheetItem("男", ActionSheetDialog.SheetItemColor.TXT66, sheetItemListener)
                        .addSheetItem("女", ActionSheetDialog.SheetItemColor.TXT66, sheetItemListener).show();
                break;
            case R.id.birthline:
                // Both lists start empty and getData fills them in the background, so a tap before
                // that task finishes opens nothing.
                if (TextUtil.isValidate(yearData) && TextUtil.isValidate(monthData)) {
                    View ageView = getLayoutInflater().inflate(R.layout.change_age_popwindow, null);
                    View outsideage = ageView.findViewById(R.id.outside);
                    TextView postbtn = (TextView) ageView.findViewById(R.id.postbtn);
                    final WheelViewChoiceBank year_data = (WheelViewChoiceBank) ageView.findViewById(R.id.year_data);
                    final WheelViewChoiceBank month_data = (WheelViewChoiceBank) ageView.findViewById(R.id.month_data);
                    final WheelViewChoiceBank day_data = (WheelViewChoiceBank) ageView.findViewById(R.id.day_data);
                    // With an offset of 1 on each wheel, the listeners below subtract 1 from
                    // selectedIndex to get a position in the backing list.
                    year_data.setOffset(1);
                    year_data.setItems(yearData);
                    // The wheels open on today. In 2024, for example, curYearIndex returns 124
                    // because 1900年 is index 0, and in March curMonthIndex returns 2.
                    yeardot = curYearIndex();
                    monthdot = curMonthIndex();
                    year_data.setSeletion(yeardot);
                    year_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            // Changing the year rebinds the month wheel with the same listener as
                            // the one set further down, then rebuilds the day wheel for the new
                            // year.
                            yeardot = selectedIndex - 1;
                            month_data.setOffset(1);
                            month_data.setItems(monthData);
                            month_data.setSeletion(monthdot);
                            month_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                                @Override
                                public void onSelected(int selectedIndex, String item) {
                                    monthdot = selectedIndex - 1;
                                    // Picking a month resets the day position to 1, so the day
                                    // wheel opens with 2日 selected; judgeDay sizes the day list
                                    // for the chosen year and month.
                                    daydot = 1;
                                    judgeDay(yearData.get(yeardot), monthData.get(monthdot));
                                    day_data.setOffset(1);
                                    day_data.setItems(dayData);
                                    day_data.setSeletion(daydot);
                                    day_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                                        @Override
                                        public void onSelected(int selectedIndex, String item) {
                                            daydot = selectedIndex - 1;
                                        }
                                    });
                                }
                            });
                            // The day list is rebuilt for the newly chosen year using the current
                            // monthdot, so a February that gains or loses the 29th is refreshed.
                            // daydot is kept unless the new list is shorter, then it is the last day.
                            judgeDay(yearData.get(yeardot), monthData.get(monthdot));
                            daydot = Math.min(daydot, dayData.size() - 1);
                            day_data.setOffset(1);
                            day_data.setItems(dayData);
                            day_data.setSeletion(daydot);
                            day_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                                @Override
                                public void onSelected(int selectedIndex, String item) {
                                    daydot = selectedIndex - 1;
                                }
                            });
                        }
                    });
                    month_data.setOffset(1);
                    month_data.setItems(monthData);
                    month_data.setSeletion(monthdot);
                    month_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            monthdot = selectedIndex - 1;
                            // Same steps as the month listener nested in the year listener: reset
                            // daydot, rebuild dayData for the new month, and rebind the day wheel.
                            daydot = 1;
                            judgeDay(yearData.get(yeardot), monthData.get(monthdot));
                            day_data.setOffset(1);
                            day_data.setItems(dayData);
                            day_data.setSeletion(daydot);
                            day_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                                @Override
                                public void onSelected(int selectedIndex, String item) {
                                    daydot = selectedIndex - 1;
                                }
                            });
                        }
                    });
                    // This must run before curDayIndex(), because curDayIndex searches dayData for
                    // today's "日" entry and dayData holds nothing until judgeDay has filled it.
                    judgeDay(yearData.get(yeardot), monthData.get(monthdot));
                    daydot = curDayIndex();
                    day_data.setOffset(1);
                    day_data.setItems(dayData);
                    day_data.setSeletion(daydot);
                    day_data.setOnWheelViewListener(new WheelViewChoiceBank.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            daydot = selectedIndex - 1;
                        }
                    });
                    // Full-screen focusable popup shown at the bottom. The empty BitmapDrawable
                    // gives it a background, which older Android versions need before an outside
                    // touch will dismiss a PopupWindow.
                    final PopupWindow popupWindowage = new PopupWindow(ageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindowage.setContentView(ageView);
                    popupWindowage.setFocusable(true);
                    popupWindowage.setOutsideTouchable(true);
                    popupWindowage.setBackgroundDrawable(new BitmapDrawable());
                    popupWindowage.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    outsideage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the view with id outside closes the picker without using the
                            // chosen date.
                            if (popupWindowage != null) {
                                popupWindowage.dismiss();
                            }
                        }
                    });
                    postbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Strips the suffixes to get numbers: 1990年, 3月 and 7日 become 1990, 3
                            // and 7. The string built below is then 1990-03-07, with any month or
                            // day under 10 padded by a zero.
                            int year = Integer.parseInt(yearData.get(yeardot).split("年")[0]);
                            int month = Integer.parseInt(monthData.get(monthdot).split("月")[0]);
                            int day = Integer.parseInt(dayData.get(daydot).split("日")[0]);
                            int thisYear = Integer.parseInt(curYear.split("年")[0]);
                            int thisMonth = Integer.parseInt(curMonth.split("月")[0]);
                            int today = Integer.parseInt(curDay.split("日")[0]);
                            String bitthdayString = year + "-";
                            if (month >= 10) {
                                bitthdayString = bitthdayString + month + "-";
                            } else {
                                bitthdayString = bitthdayString + "0" + month + "-";
                            }
                            if (day >= 10) {
                                bitthdayString = bitthdayString + day;
                            } else {
                                bitthdayString = bitthdayString + "0" + day;
                            }
                            // A date after today, compared by year, then month, then day, shows a
                            // toast; the popup closes in every case.
                            if (year > thisYear) {
                                T.showShort(getApplicationContext(), "请选择正确的生日！");
                            } else if (year == thisYear) {
                                if (month > thisMonth) {
                                    T.showShort(getApplicationContext(), "请选择正确的生日！");
                                } else {
                                    if (month == thisMonth) {
                                        if (day > today) {
                                            T.showShort(getApplicationContext(), "请选择正确的生日！");
                                        }
                                    }
                                }
                            }
                            if (popupWindowage != null) {
                                popupWindowage.dismiss();
                            }
                        }
                    });
                }
                break;
            case R.id.shenfenzheng:
                startActivity(ShenfenzhengActivity.class);
                break;
            case R.id.bankline:
                startActivity(MyBankActivity.class);
                break;
            case R.id.shipaddress:
                startActivity(ShipAddressActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Runs initAgeData on a background thread. It has no onPostExecute, so the UI side is not told
     * when the lists are ready.
     */
    public class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initAgeData();
            return null;
        }


    }

    /**
     * 判断月份里面的多少号
     */
    private void judgeDay(String year_, String month_) {
        // Strips the 年 and 月 suffixes to get plain integers.
        int year = Integer.parseInt(year_.split("年")[0]);
        int month = Integer.parseInt(month_.split("月")[0]);
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so the 1-based month here names the following month, and
        // day 0 rolls back to the last day of the chosen one. For 2024年 2月 this sets March 0,
        // which becomes 29 February, giving 29; for 2023年 2月 it gives 28.
        c.set(year, month, 0);//输入类型为int类型

        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);//本月份的天数
        // A Calendar that rolls back from day 0 always lands on a day from 1 to 31, so this branch
        // does nothing and dayData is always rebuilt from the day count.
        if (dayOfMonth == 0) {

        } else {
            dayData.clear();
            for (int i = 0; i < dayOfMonth; i++) {
                dayData.add((i + 1) + "日");
            }
        }
    }

    /**
     * 当前时间在数组中的位置
     *
     * @return
     */
    private int curYearIndex() {
        // Linear search for curYear. If it is not in the list, for instance a year after 2100,
        // index stays 0 and the wheel opens on 1900年.
        int index = 0;
        if (TextUtil.isValidate(yearData)) {
            for (int m = 0; m < yearData.size(); m++) {
                if (yearData.get(m).equals(curYear)) {
                    index = m;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 当前时间在数组中的位置
     *
     * @return
     */
    private int curMonthIndex() {
        // Same search over monthData; in December, 12月 matches at index 11.
        int index = 0;
        if (TextUtil.isValidate(monthData)) {
            for (int m = 0; m < monthData.size(); m++) {
                if (monthData.get(m).equals(curMonth)) {
                    index = m;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 当前时间在数组中的位置
     *
     * @return
     */
    private int curDayIndex() {
        // Returns the index of today in dayData, or 0 if it is not found or dayData is empty.
        int index = 0;
        // When the popup opens, this runs right after judgeDay has built the current month, where
        // today's entry exists; on the 15th it returns 14.
        if (TextUtil.isValidate(dayData)) {
            for (int m = 0; m < dayData.size(); m++) {
                if (dayData.get(m).equals(curDay)) {
                    index = m;
                    break;
                }
            }
        }
        return index;
    }

}
