/*
 * Collects a refund request for one item: the user picks a type, types a reason and may attach
 * pictures, and the screen posts these with the item id it was started with. At start it asks for
 * upload credentials, and that reply, like the submit reply, comes back through handler as an
 * Object[] of JSON body and status code. Each picture, from the gallery or the camera once
 * permission is granted, is compressed on its own worker thread and put to OSS with those
 * credentials, and its public URL is added to keepPic. Meanwhile photoHandler adds the compressed
 * file to the grid on the main thread. The uploading counter tracks pictures not yet finished so
 * that save waits for them, and keepPic is joined with commas into the pic parameter.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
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

//申请退款
public class ShenqingTuikuanActivity extends BaseActivity {
    //标题
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    //退款类型 退货 退货退款
    private LinearLayout tuihuoline, tuikuanline;
    private ImageView iv_tuihuo, iv_tuikuan;
    /**
     * Sent as the type parameter; tapping tuihuoline sets "1" and tuikuanline sets "0", so the
     * default matches the tuihuoline choice until the user taps.
     */
    private String type = "1";

    private ContainsEmojiEditText et_reason;
    private TextView tv_tuikuanjin;
    private NoScrollGridView pic_grid;

    private TextView save;

    /**
     * Read from the "jine" extra and only shown, prefixed with ¥, in tv_tuikuanjin; it is not sent
     * with the request.
     */
    private String jine;
    /**
     * Read from the "dingdanxiangID" extra and passed as the last data argument of the submit
     * request.
     */
    private String dingdanxiangID;




    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shenqing_tuikuan);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
        // Both extras are read here, before initializeData uses them; an absent extra leaves its
        // field null.
        if (getIntent() != null) {
            dingdanxiangID = getIntent().getStringExtra("dingdanxiangID");
            jine = getIntent().getStringExtra("jine");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        tuihuoline = (LinearLayout) findViewById(R.id.tuihuoline);
        tuikuanline = (LinearLayout) findViewById(R.id.tuikuanline);

        iv_tuihuo = (ImageView) findViewById(R.id.iv_tuihuo);
        iv_tuikuan = (ImageView) findViewById(R.id.iv_tuikuan);

        et_reason = (ContainsEmojiEditText) findViewById(R.id.et_reason);

        tv_tuikuanjin = (TextView) findViewById(R.id.tv_tuikuanjin);

        pic_grid = (NoScrollGridView) findViewById(R.id.pic_grid);
        save = (TextView) findViewById(R.id.save);


        // datas is the list handed to the adapter, so photoPath appending to it and calling
        // notifyDataSetChanged is what makes a new picture appear.
        datas = new ArrayList<Map<String, Object>>();
        gridViewAddImgesAdpter = new ShenQingTuiKuanAdapter(datas, ShenqingTuikuanActivity.this);
        pic_grid.setAdapter(gridViewAddImgesAdpter);
        pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on any cell asks for camera and storage access; the outcome lands in
                // choosePicture or picturePermissionDenied, which carry the same request code 101.
                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionGen.with(ShenqingTuikuanActivity.this)
                        .addRequestCode(101)
                        .permissions(permission)
                        .request();
            }
        });


    }

    /**
     * Runs when the permissions requested with code 101 are granted and opens the bottom sheet for
     * choosing gallery or camera.
     */
    @PermissionSuccess(requestCode = 101)
    public void choosePicture() {
        showAnotherDialog();
    }

    @PermissionFail(requestCode = 101)
    public void picturePermissionDenied() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }


    @Override
    protected void initializeonclick() {
        // The activity itself is the click listener; onClick tells the four views apart by id.
        acbar_back_on.setOnClickListener(ShenqingTuikuanActivity.this);
        tuihuoline.setOnClickListener(ShenqingTuikuanActivity.this);
        tuikuanline.setOnClickListener(ShenqingTuikuanActivity.this);
        save.setOnClickListener(ShenqingTuikuanActivity.this);


    }

    private ACache aCache;

    @Override
    protected void initializeData() {
        aCache = ACache.get(context);
        // Clearing the key first removes any entry left from an earlier visit before this screen's
        // uploads start writing it.
        aCache.remove("tuikuanpicAddress");

        userBean = UserInfoUtil.getUserBean(context);

        //改变状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The bar view gets the status bar's height so content starts below it; it needs
            // ztlview from initializeViews to be set already.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("申请退款");

        tv_tuikuanjin.setText("¥" + jine);


        // This dialog is closed by handler when the credentials reply arrives, whatever its status
        // code.
        showLoadingDialog();
        // Fetches upload credentials; the reply arrives as what=OSS_KEY and fills ossKeyBean, which
        // uploadToOss needs before any image can be uploaded.
        JsonUtils.getOssKey(context, Configs.OSS_KEY, handler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.save:
                // A reason is required; with an empty field the request is not sent.
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    T.showShort(context, "请输入理由！");
                    return;
                }

                // An image still being compressed or uploaded is not in keepPic yet, so the request
                // waits for it rather than going without it.
                if (uploading.get() > 0) {
                    T.showShort(context, "图片正在上传，请稍后提交！");
                    return;
                }
                // Stays empty when no image has been uploaded, so the request is sent with no
                // pictures. keepPic is read, not the shared cache entry another screen may write.
                String pic = "";
                if (TextUtil.isValidate(keepPic)) {
                    // Joins the URLs with commas: for keepPic [a, b] the loop builds "a,b," and
                    // the substring drops the last comma, giving "a,b".
                    StringBuilder stringBuilder = new StringBuilder();
                    String s = "";
                    for (int i = 0; i < keepPic.size(); i++) {
                        s = keepPic.get(i) + ",";
                        stringBuilder = stringBuilder.append(s);
                    }
                    pic = String.valueOf(stringBuilder);
                    pic = pic.substring(0, pic.length() - 1);
                }

                // Closed by handler when the reply arrives, for every status code.
                showLoadingDialog();
                // The reply comes back on handler with what=SHENQING_TUIKUAN.
                JsonUtils.shenqingTuiKuan(context, userBean.franchiseeId, type, et_reason.getText().toString(), "", pic, dingdanxiangID, Configs.SHENQING_TUIKUAN, handler);
                break;
            case R.id.tuihuoline:
                // Records the choice and swaps the two check icons so only the picked row shows as
                // chosen.
                type = "1";
                iv_tuihuo.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_choice));
                iv_tuikuan.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_nochoice));
                break;
            case R.id.tuikuanline:
                type = "0";
                iv_tuihuo.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_nochoice));
                iv_tuikuan.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_choice));
                break;

        }

    }

    /**
     * 网络请求结果的处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be an Object[] whose slot 0 is the parsed JSON reply and slot 1
            // the status code as a string; msg.what says which request it answers.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // "201" counts as success and is handled per request; "-1" is treated as a network
            // failure; any other code shows the server's codeTxt text.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SHENQING_TUIKUAN:
                        try {
                            // The server's data field is shown as the message and the screen
                            // closes; if data is missing the exception is logged and the screen
                            // stays open.
                            T.showShort(context, jsonObject.getString("data"));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.OSS_KEY: //oss key 的获取
                        try {
                            // If parsing fails, ossKeyBean stays null, and each later picture is
                            // then dropped by uploadToOss with an error toast.
                            ossKeyBean = JSON.parseObject(jsonObject.getString("data"), OssKeyBean.class);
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
                    // codeTxt carries the server's text for a failed request; if it is absent only
                    // a stack trace is logged.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private List<Map<String, Object>> datas;
    private ShenQingTuiKuanAdapter gridViewAddImgesAdpter;
    /**
     * Both camera photos and compressed copies are written here; mkdir creates only this last
     * folder, not missing parents.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    /**
     * Filled from upload callbacks, so writes take the keepPic lock; its order is the order
     * uploads finished, not the order pictures were chosen.
     */
    private ArrayList<String> keepPic = new ArrayList<String>();// 上传成功的图片地址
    /**
     * Raised before each compression starts and lowered when that picture's work ends: compression
     * producing no file, missing credentials, or the upload succeeding or failing.
     */
    private final AtomicInteger uploading = new AtomicInteger();// 还在压缩或上传的图片数

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Looks up the picked item's file path through the DATA column, since uploadImage
                // and the compressor take a file path rather than a content Uri.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                uploadImage(path);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA
                && resultCode != RESULT_CANCELED) {
            if (hasSdcard()) {
                if (tempFile != null)
                    // 上传到服务器
                    uploadImage(tempFile.getPath());
                else {
                    Toast.makeText(ShenqingTuikuanActivity.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT)
                            .show();
                }
                if (tempFile != null) {
                    Log.i("images", "拿到照片path=" + tempFile.getPath());
                }
            } else {
                Toast.makeText(ShenqingTuikuanActivity.this, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拍照上传 调出选择相册
     */
    private void showAnotherDialog() {
        // 创建自定义样式的Dialog
        SelectPicDialog selectPicDialog = new SelectPicDialog(this);
        Window window = selectPicDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();// 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

        // Multiplying by 1 makes the dialog as wide as the screen; with bottom gravity it sits as
        // a sheet along the lower edge.
        p.width = (int) (d.getWidth() * 1); // 宽度为屏幕宽度的1倍
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);// 显示在底部
        window.setWindowAnimations(R.style.DialogStyle);
        selectPicDialog.show();

    }

    // 从相册中选择
    private void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;

    // 从相机拍照
    private void camera() {
        // 判断是否挂载了SD卡
        if (hasSdcard()) {
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // A timestamp prefix gives each shot its own file, so an earlier photo still being
            // compressed is not overwritten by the next one.
            tempFile = new File(dir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            // 指定图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 设置为照相
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 启动能够处理拍照事件的Activity，指定请求码
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(ShenqingTuikuanActivity.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 判断sdcard是否挂载了
     *
     * @return
     */
    private boolean hasSdcard() {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
        // absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private OssKeyBean ossKeyBean;

    /**
     * 上传图片
     */
    private void uploadImage(final String path) {
        // Counted before the thread starts, so a save pressed right after picking already sees the
        // picture as pending.
        uploading.incrementAndGet();
        // Compression and upload start here on a worker thread so the UI is not blocked; the grid
        // is updated through photoHandler on the main thread.
        Thread worker = new Thread() {
            @Override
            public void run() {
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                //压缩图片
                File dir = new File(IMAGE_DIR);
                //文件夹不存在则创建
                if (!dir.exists()) {
                    dir.mkdir();
                }
                //图片的名字
                File file = new File(dir + "/" + "temp_photo" + System.currentTimeMillis() + ".jpg");
                // Writes the compressed copy to file; success is judged afterwards only by whether
                // that file exists.
                NativeUtil.compressBitmap(path, file.getAbsolutePath(), 50);
                if (file.exists()) {
                    Log.d("images", "压缩后的文件存在" + file.getAbsolutePath());
                    // The upload starts from this worker thread; asyncPutObject returns without
                    // waiting, so the grid message below is sent while the upload is still
                    // running.
                    uploadToOss(file.getAbsolutePath());

                } else {
                    Log.d("images", "压缩后的不存在" + file.getAbsolutePath());
                    uploading.decrementAndGet();
                }

                // The message is sent on both branches, carrying the compressed file's path.
                Message message = new Message();
                // This value only has to match the case in photoHandler, which handles no other
                // message.
                message.what = 0xaaaaaaaa;
                message.obj = file.getAbsolutePath();
                photoHandler.sendMessage(message);
            }
        };
        worker.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * grid adapter.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xaaaaaaaa:
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Each picture becomes one map holding its path under "path", appended after earlier ones.
     */
    private void photoPath(String path) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();

    }

    /**
     * 选择图片来源的对话框
     */
    private class SelectPicDialog extends BaseTwoDialog {
        private TextView xiangce, paizhao, quxiao;

        /**
         * The layout must be set before initView, since the three option views are looked up in
         * it.
         */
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
                    // Each option dismisses the sheet before launching, so it is not left open
                    // behind the picker or camera.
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
                    dismiss();
                }
            });
        }
    }

    private void uploadToOss(String upfileName) {
        // Builds a client from the temporary credentials fetched with what=OSS_KEY, so it needs
        // ossKeyBean to be set first; without it the image is reported as a failed upload.
        if (ossKeyBean == null) {
            T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
            uploading.decrementAndGet();
            return;
        }
        // The temporary key id, secret and token from the credentials reply sign the put; a fresh
        // client is built for each picture.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossKeyBean.credentials.accessKeyId, ossKeyBean.credentials.accessKeySecret, ossKeyBean.credentials.securityToken);

        OSS oss = new OSSClient(getApplicationContext(), ossKeyBean.endPoint, credentialProvider);
        String fileName;
        UUID uuid = UUID.randomUUID();
        // Keeps the extension from the local name: "/storage/gridview/temp_photo123.jpg" split on
        // dots gives ["/storage/gridview/temp_photo123", "jpg"], so the name becomes a random UUID
        // plus ".jpg".
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        } else {
            fileName = uuid.toString();
        }
        // The object key groups pictures by franchisee, e.g. uploads/<franchiseeId>/<uuid>.jpg,
        // and the same key is appended to the public URL on success.
        final String fileNamefinal = "uploads/" + userBean.franchiseeId + "/" + fileName;

        // Puts the local compressed file into the bucket named in the credentials reply under that
        // key.
        PutObjectRequest put = new PutObjectRequest(ossKeyBean.backetName, fileNamefinal, upfileName);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The stored URL is a fixed base followed by the object key, so it depends only on
                // fileNamefinal, not on anything in result.
                String ossPic = "https://bucket.example/" + fileNamefinal;

                // Uploads end on several threads at once, so they take turns on keepPic.
                synchronized (keepPic) {
                    keepPic.add(ossPic);
                    uploading.decrementAndGet();
                    // Saves the whole list again, so the cache holds every finished upload.
                    aCache.put("tuikuanpicAddress", keepPic);
                }


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed picture is left out of keepPic and its count in uploading is released,
                // so save can go ahead without it.
                T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
                closeLoadingDialog();
                uploading.decrementAndGet();
                // 请求异常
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
