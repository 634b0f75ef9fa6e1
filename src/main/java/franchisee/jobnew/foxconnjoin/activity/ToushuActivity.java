/*
 * Collects a complaint made of a type chosen from three tabs, a description, a contact phone and
 * pictures, and submits it together with the ids passed in the launching intent. On start it asks
 * the server for OSS upload credentials through handler. Each picture from the camera or the album
 * picker is compressed on a background thread, added to the grid through photoHandler and uploaded
 * to OSS, and its public URL is appended to keepPic. The uploading counter tracks pictures still
 * in flight, and submitting is refused while it is above zero. A successful submit reply closes
 * the screen.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.ShenQingTuiKuanAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.OssKeyBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.selectpicture.ImageSelector;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
import franchisee.jobnew.foxconnjoin.view.CommomDialog;
import franchisee.jobnew.foxconnjoin.view.ContainsEmojiEditText;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ToushuActivity extends BaseActivity {

    /**
     * Disk cache shared with other screens. The "tuikuanpicAddress" entry is cleared in
     * initializeData and rewritten with the whole of keepPic after each upload succeeds.
     */
    private ACache aCache;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private TextView dianhua;

    private TextView peijianpinzhi;
    private TextView fuwutaidu;
    private TextView qita;

    private ContainsEmojiEditText et_shuoming;
    private ContainsEmojiEditText et_dianhua;
    private NoScrollGridView pic_grid;
    private ImageView iv_fengmian;
    private TextView tijiaoshenqing;

    /**
     * One map per picture, with the key "path" holding the compressed file's path. The adapter
     * holds this same list, so it must only change on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> datas;
    private ShenQingTuiKuanAdapter gridViewAddImgesAdpter;
    /**
     * aId is sent with the complaint and picAdd is the cover image URL. Both are overwritten from
     * intent extras and become null if an extra is absent, despite the "" defaults.
     */
    private String aId = "";
    private String picAdd = "";
    /**
     * Complaint category sent to the server: "0" for peijianpinzhi, "1" for fuwutaidu and "2" for
     * qita. It stays "0" if no tab is tapped.
     */
    private String type = "0";


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_toushu);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, so neither field is
            // guaranteed non-null after this.
            aId = getIntent().getStringExtra("aId");
            picAdd = getIntent().getStringExtra("picAdd");
        }

    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        dianhua = (TextView) findViewById(R.id.dianhua);

        peijianpinzhi = (TextView) findViewById(R.id.peijianpinzhi);
        fuwutaidu = (TextView) findViewById(R.id.fuwutaidu);
        qita = (TextView) findViewById(R.id.qita);

        et_shuoming = (ContainsEmojiEditText) findViewById(R.id.et_shuoming);
        et_dianhua = (ContainsEmojiEditText) findViewById(R.id.et_dianhua);
        pic_grid = (NoScrollGridView) findViewById(R.id.pic_grid);
        iv_fengmian = (ImageView) findViewById(R.id.iv_fengmian);

        tijiaoshenqing = (TextView) findViewById(R.id.tijiaoshenqing);


        // The list starts empty and grows only through photoPath.
        datas = new ArrayList<Map<String, Object>>();
        gridViewAddImgesAdpter = new ShenQingTuiKuanAdapter(datas, ToushuActivity.this);
        pic_grid.setAdapter(gridViewAddImgesAdpter);

        pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request code 101 ties this to choosePicture and picturePermissionDenied.
                // Tapping any grid cell, including existing pictures, asks for permissions and then
                // opens the picker.
                PermissionGen.with(ToushuActivity.this).addRequestCode(101)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();

            }
        });

    }

    /**
     * PermissionGen calls this once the permissions requested with code 101 are granted. It opens
     * the bottom dialog offering album, camera or cancel.
     */
    @PermissionSuccess(requestCode = 101)
    public void choosePicture() {
        showAnotherDialog();
    }

    @PermissionFail(requestCode = 101)
    public void picturePermissionDenied() {
        T.showShort(context,"没有获得该功能权限，请到“设置”里打开！");
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        dianhua.setOnClickListener(this);

        peijianpinzhi.setOnClickListener(this);
        fuwutaidu.setOnClickListener(this);
        qita.setOnClickListener(this);
        tijiaoshenqing.setOnClickListener(this);

    }

    @Override
    protected void initializeData() {
        aCache = ACache.get(context);
        // Dropping the entry at start means it holds only URLs uploaded after this screen opened,
        // until a later upload success rewrites it.
        aCache.remove("tuikuanpicAddress");
        // The franchiseeId of this user is used both in the complaint request and in the OSS
        // object key.
        userBean = UserInfoUtil.getUserBean(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status-bar spacer is sized to the status bar height only on KitKat and later. On
            // older versions it keeps its layout height.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("投诉");

        // The cover image loads only when picAdd passes the check. A failed load shows the d2d2d2
        // color resource instead.
        if (TextUtil.isValidate(picAdd)) {
            Glide.with(context).load(picAdd)
                    .error(R.color.d2d2d2)
                    .into(iv_fengmian);
        }

        showLoadingDialog();
        // Fetches the OSS upload credentials. Reply id OSS_KEY must match its case in handler. The
        // loading dialog shown just before this call is closed in each handler branch.
        JsonUtils.getOssKey(context, Configs.OSS_KEY, handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess or @PermissionFail
        // method whose request code matches: 100 for calling, 101 for pictures.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE. If that permission is still not
     * granted here, nothing happens and no message is shown.
     */
    @PermissionSuccess(requestCode = 100)
    public void callHotline() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @PermissionFail(requestCode = 100)
    public void callPermissionDenied() {
        T.showShort(context,"没有获得该功能权限，请到“设置”里打开！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on://返回
                finish();
                break;
            // The dialog is dismissed only on confirm. Confirming asks for CALL_PHONE under code
            // 100, which leads to callHotline or callPermissionDenied.
            case R.id.dianhua:
                // The confirm dialog shows the number in a dashed form. The dial intent in
                // callHotline uses the same digits without dashes.
                new CommomDialog(context, R.style.dialog, "400-000-0000", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            PermissionGen.with(ToushuActivity.this).addRequestCode(100)
                                    .permissions(Manifest.permission.CALL_PHONE).request();
                            dialog.dismiss();
                        }
                    }
                }).setTitle("呼叫").setContentGravity(Gravity.CENTER).setPositiveButton("确定").show();
                break;
            // Each tab case gives its own tab the orange outline and resets the other two to
            // regist_btn_bg, so exactly one tab looks selected. It then records the type; for
            // example, tapping fuwutaidu sets type to "1".
            case R.id.peijianpinzhi:
                peijianpinzhi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cir5_orange_kong_shape));
                fuwutaidu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                qita.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                type = "0";
                break;
            case R.id.fuwutaidu:
                peijianpinzhi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                fuwutaidu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cir5_orange_kong_shape));
                qita.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                type = "1";
                break;
            case R.id.qita:
                peijianpinzhi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                fuwutaidu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.regist_btn_bg));
                qita.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cir5_orange_kong_shape));
                type = "2";
                break;
            case R.id.tijiaoshenqing:
                // The checks run in order: description, phone, then pending uploads. The first
                // that fails shows its toast and returns before any request is sent.
                if (TextUtils.isEmpty(et_shuoming.getText().toString())) {
                    T.showShort(context, "请填写投诉说明!");
                    return;
                }
                if (TextUtils.isEmpty(et_dianhua.getText().toString())) {
                    T.showShort(context, "请填写联系电话!");
                    return;
                }


                // Pictures still being compressed or uploaded are not in keepPic yet, so the
                // complaint waits for them rather than going without them.
                if (uploading.get() > 0) {
                    T.showShort(context, "图片正在上传，请稍后提交!");
                    return;
                }
                // pic stays "" when keepPic fails the check, and the complaint is then sent
                // without pictures.
                String pic = "";
                // The picture list is read from keepPic, not from the shared ACache entry, so URLs
                // that another screen's late upload writes under the same key are not sent with
                // this complaint.
                if (TextUtil.isValidate(keepPic)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String imgs = "";
                    // Each URL is appended followed by a comma, so the loop leaves one trailing
                    // comma.
                    for (int i = 0; i < keepPic.size(); i++) {
                        imgs = keepPic.get(i) + ",";
                        stringBuilder.append(imgs);
                    }

                    pic = stringBuilder + "";
                    // Drops that trailing comma; for example, keepPic [u1, u2] builds "u1,u2," and
                    // becomes "u1,u2".
                    pic = pic.substring(0, pic.length() - 1);
                }

                showLoadingDialog();
                // Request id ORDER_TOUSU is matched by the handler's case, which shows the server's
                // "data" text and finishes the activity. Any other code shows "codeTxt" and keeps
                // the form.
                JsonUtils.orderTouSu(context, userBean.franchiseeId, type, et_shuoming.getText().toString(), et_dianhua.getText().toString(), pic, aId, Configs.ORDER_TOUSU, handler);
                break;
            default:
                break;
        }
    }

    /**
     * Written only by the OSS_KEY reply on the main thread. It is read by uploadToOss on the
     * compression threads.
     */
    private OssKeyBean ossKeyBean;
    /**
     * Created on the main thread without a Looper argument, so replies are handled there. Every
     * reply carries an Object[] of the JSON body and a code string, and msg.what tells which
     * request it answers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Object[] with the JSONObject at index 0 and the code String at
            // index 1. Any other shape throws a ClassCastException here.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            String msgre;
            if (msgCode.equals("201")) {
                // The loading dialog is closed before dispatch, so both the credential reply and
                // the submit reply close the dialog shown before their request.
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.OSS_KEY://获取key
                        try {
                            // If parsing fails, ossKeyBean stays null and every later uploadToOss
                            // call fails on it.
                            ossKeyBean = JSON.parseObject(jsonObject.getString("data"), OssKeyBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.ORDER_TOUSU://投诉
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            ToushuActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                // 联网失败
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // If the body has no "codeTxt", the JSONException is only printed and the user
                    // sees no message.
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * 获取照片的位置，并回显
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this what value, sent at the end of uploadImage's thread, are
            // handled. Their obj is the compressed file's path.
            if (msg.what == -1431655766) {
                photoPath(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //当resultCode为0时代表取照片取消，不为0的都为成功。
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned content URI is turned into a file path through the MediaStore DATA
                // column, because uploadImage works on paths.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);// 通过游标
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();// 移动光标到第一位
                String path = cursor.getString(column_index);// 得到路径
                uploadImage(path);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA
                && resultCode != RESULT_CANCELED) {
            // The camera was given tempFile as EXTRA_OUTPUT, so the picture is read from that file
            // and the result intent is not used.
            if (hasSdcard()) {
                if (tempFile != null) {
                    uploadImage(tempFile.getPath());
                    Log.i("images", "拿到照片path=" + tempFile.getPath());
                } else {
                    Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 740) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                for (int i = 0; i < paths.size(); i++) {
                    uploadImage(paths.get(i));
                }
            }
        }

        // The base class also sees every result after this screen has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bottom dialog offering album, camera or cancel. The album and camera choices dismiss the
     * dialog before starting their pickers.
     */
    private class SelectPicDialog extends BaseTwoDialog {

        private TextView xiangce;
        private TextView paizhao;
        private TextView quxiao;


        public SelectPicDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.select_pic_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            xiangce = (TextView) findViewById(R.id.xiangce);
            paizhao = (TextView) findViewById(R.id.paizhao);
            quxiao = (TextView) findViewById(R.id.quxiao);
        }

        private void initEvent() {
            xiangce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    gallery();
                }
            });

            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    camera();
                }
            });

            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToushuActivity.SelectPicDialog.this.dismiss();
                }
            });
        }


    }

    /**
     * 展示弹出框
     */
    private void showAnotherDialog() {
        SelectPicDialog selectPicDialog = new SelectPicDialog(ToushuActivity.this);
        Window window = selectPicDialog.getWindow();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Multiplying by 1.0 keeps the full screen width. The changed attributes only take effect
        // once passed back through setAttributes.
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        selectPicDialog.show();

    }

    /**
     * 从相册获取
     */
    private void gallery() {
        // The album picker's result comes back to onActivityResult under request code 740.
        ImageSelector.show(this, 740, 6);

    }

    /**
     * Request codes matched in onActivityResult. The camera result is matched by
     * PHOTO_REQUEST_CAREMA.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Built when the activity is created. It holds both camera captures and the compressed copies
     * made before upload.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    /**
     * Public URLs of finished uploads, in the order their uploads completed. OSS callbacks append
     * to it while holding its own lock, and submit reads it on the main thread.
     */
    private ArrayList<String> keepPic = new ArrayList<>();
    /**
     * uploadImage raises the count once per picture. It is lowered exactly once at one of four
     * ends: the compressed file is missing, ossKeyBean is null, the upload succeeds, or the upload
     * fails.
     */
    private final AtomicInteger uploading = new AtomicInteger();// 还在压缩或上传的图片数

    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set by camera() just before the capture starts and read when its result returns. It is null
     * if the camera was never started on this instance.
     */
    private File tempFile;

    /**
     * 从相机获取
     */
    private void camera() {
        if (hasSdcard()) {
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                // mkdir creates only the last level. That is enough here, because the external
                // storage root exists whenever hasSdcard is true.
                dir.mkdir();
            }
            // The timestamp prefix gives every capture its own file, so an older photo is not
            // overwritten.
            tempFile = new File(dir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the MEDIA_MOUNTED state counts. Read-only or missing storage returns false.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 先压缩图片，再上传并回显
     */
    private void uploadImage(final String path) {

        // The count is raised before the thread starts, so a submit tapped in between already sees
        // this picture as pending.
        uploading.incrementAndGet();
        // Compression and file work run on a background thread to keep them off the UI thread. The
        // grid update goes back through photoHandler, because datas and the adapter must only be
        // touched on the main thread.
        new Thread() {
            public void run() {
                File f = new File(path);
                // Whether the source exists is only logged. Compression is tried either way, and a
                // missing output is caught by the check after it.
                if (f.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // A random UUID keeps compressed files apart, even for several images picked from
                // the album at once and compressed in the same millisecond.
                File file = new File(dir + "/" + "temp_photo" + UUID.randomUUID() + ".jpg");
                // Writes the compressed copy to file and leaves the source file in place.
                NativeUtil.compressBitmap(path, file.getAbsolutePath(), 50);

                if (file.exists()) {
                    Log.d("images", "压缩后的文件存在" + file.getAbsolutePath());
                    // uploadToOss runs on this background thread and only starts an asynchronous
                    // put, so the grid message below is sent without waiting for the upload.
                    uploadToOss(file.getAbsolutePath());


                } else {
                    Log.d("images", "压缩后的不存在" + file.getAbsolutePath());
                    uploading.decrementAndGet();
                }

                // Sent after either branch, so each picked picture gains a grid entry for its
                // compressed path.
                Message message = new Message();
                message.what = -1431655766;
                message.obj = file.getAbsolutePath();
                photoHandler.sendMessage(message);


            }
        }.start();


    }

    /**
     * Runs on the main thread through photoHandler, which keeps every change to datas and its
     * adapter on that thread.
     */
    private void photoPath(String path) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();

    }

    /**
     * Uploads one compressed file to OSS using the STS credentials fetched in initializeData.
     * ossKeyBean is only set once the what=OSS_KEY reply arrives and parses, so a picture picked before
     * that, or after that request failed, reaches this method with ossKeyBean null and is reported
     * as a failed upload.
     */
    private void uploadToOss(String upfileName) {

        if (ossKeyBean == null) {
            T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
            uploading.decrementAndGet();
            return;
        }

        // A new credential provider and OSS client are built for every upload from the current
        // ossKeyBean.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossKeyBean.credentials.accessKeyId, ossKeyBean.credentials.accessKeySecret, ossKeyBean.credentials.securityToken);
        OSS oss = new OSSClient(getApplicationContext(), ossKeyBean.endPoint, credentialProvider);
        UUID uuid = UUID.randomUUID();
        String fileName;
        // The extension is the part after the first dot. For example,
        // ".../gridview/temp_photo<uuid>.jpg" splits into a head and "jpg", which gives
        // "<uuid>.jpg". A path without a dot uses the bare UUID.
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        } else {
            fileName = uuid.toString();
        }

        // Object keys are grouped per franchisee; for example, franchiseeId 12 gives
        // "chuangxiuke/12/<uuid>.jpg".
        final String fileNamefinal = "chuangxiuke/" + userBean.franchiseeId + "/" + fileName;

        // The put request names the bucket from the credential reply, the object key built above
        // and the local compressed file to send.
        PutObjectRequest put = new PutObjectRequest(ossKeyBean.backetName, fileNamefinal, upfileName);
// 异步上传，可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The call returns at once. Exactly one of the two callbacks below finishes this picture's
        // count.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.d("PutObject", "UploadSuccess");
                // The public URL is the fixed host followed by the object key, and it is the form
                // submitted with the complaint.
                String ossPic = "https://oss-bucket.example/" + fileNamefinal;
                // keepPic only grows. The whole list is written back to the cache on every
                // success, so "tuikuanpicAddress" always holds every URL uploaded on this screen.
                // Uploads end on several threads at once, so they take turns on keepPic.
                synchronized (keepPic) {
                    keepPic.add(ossPic);
                    uploading.decrementAndGet();
                    aCache.put("tuikuanpicAddress", keepPic);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
                closeLoadingDialog();
                uploading.decrementAndGet();
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

}
