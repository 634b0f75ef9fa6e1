/*
 * Runs a screen where the user rates an order on two five-star scales, writes a review, attaches
 * photos and submits it. On start it reads the order and item ids from the Intent and asks the
 * server for temporary OSS upload credentials, which arrive through handler. Picked or captured
 * images pass through onActivityResult into uploadImage, which compresses each on a worker thread,
 * uploads it to OSS, and posts the local path to photoHandler for the grid. Successful uploads add
 * their public address to keepPic, and the shared uploading counter tracks images not yet
 * finished. Submitting checks both ratings, the text, pending uploads and at least one address,
 * then sends a one-element JSON array whose reply closes the page.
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
import android.widget.EditText;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.ShenQingTuiKuanAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.OssKeyBean;
import franchisee.jobnew.foxconnjoin.bean.PingJiaCanShuBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价aty
 */

public class PingJiaAty extends BaseActivity {
    /**
     * Per onClick, xing1 to xing5 form the service-attitude scale and xing6 to xing10 the
     * delivery-speed scale.
     */
    private ImageView acbar_back_on,tupian,xing1,xing2,xing3,xing4,xing5,xing6,xing7,xing8,xing9,xing10;
    private EditText et_neirong;//评论内容
    /**
     * Service rating "1" to "5", set by taps on xing1 to xing5; stays empty until a star is
     * tapped, and submit refuses while it is empty.
     */
    private String fuwuNum="";
    /**
     * Delivery-speed rating "1" to "5", set by taps on xing6 to xing10; empty blocks submit the
     * same way.
     */
    private String fahuoNum="";
    private TextView acbar_title_on,acbar_rightbtn_on;
    private NoScrollGridView pic_grid;//图片显示
    /**
     * Backs the image grid: each entry is a map whose key "path" holds a compressed local file;
     * appended only by photoPath on the main thread.
     */
    private List<Map<String, Object>> datas;
    private View ztlview;
    private ShenQingTuiKuanAdapter gridViewAddImgesAdpter;
    /**
     * Matched in onActivityResult for the camera result; the multi-image picker uses request code
     * 740 instead.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private Gson gson;
    private GsonBuilder builder;
    /**
     * Both come from Intent extras; shangpinId goes into the review bean as cid, while aId is
     * passed beside the JSON to the submit request.
     */
    private String aId,shangpinId;
    /**
     * Holds the last serialized review array, built in onClick just before it is sent.
     */
    private String json;
    private String picAdd;//商品主图
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Holds both camera captures and the compressed copies made by uploadImage.
     */
    private final String IMAGE_DIR = Environment
            .getExternalStorageDirectory() + "/gridview/";
    /**
     * Set by camera() before the capture Intent starts and read back when the capture result
     * arrives.
     */
    private File tempFile;
    /**
     * Public addresses of uploaded images, joined with commas on submit; additions are guarded by
     * synchronizing on this list.
     */
    private ArrayList<String> keepPic = new ArrayList<>();
    /**
     * Incremented once per uploadImage call; each shown end path (no compressed file, no
     * credentials, upload success, upload failure) decrements it exactly once, so zero means
     * nothing is pending.
     */
    private final AtomicInteger uploading = new AtomicInteger();// 还在压缩或上传的图片数
    private ACache aCache;
    /**
     * Temporary credentials, endpoint and bucket name; set only when the OSS_KEY reply parses, and
     * null before that.
     */
    private OssKeyBean ossKeyBean;
    /**
     * Camera files prefix this with the current time in milliseconds, so captures do not reuse one
     * file.
     */
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";//临时的照片的名称
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_pingjia);
        // Registers this screen with ExitApplication's activity list.
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // getStringExtra returns null for a missing extra, so an absent picAdd just skips the
        // image load later.
        if (getIntent()!=null){
            aId=getIntent().getStringExtra("aId");
            shangpinId=getIntent().getStringExtra("shangpinId");
            picAdd=getIntent().getStringExtra("picAdd");
        }
    }

    @Override
    protected void initializeViews() {
        // Placeholder the height of the status bar, so the header is not drawn beneath it.
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Resized only from KitKat on; on older versions the view keeps its size from the
            // layout.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);//标题
        acbar_rightbtn_on = (TextView) findViewById(R.id.acbar_rightbtn_on);//提交
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);//返回
        tupian= (ImageView) findViewById(R.id.tupian);
        xing1= (ImageView) findViewById(R.id.xing1);
        xing2= (ImageView) findViewById(R.id.xing2);
        xing3= (ImageView) findViewById(R.id.xing3);
        xing4= (ImageView) findViewById(R.id.xing4);
        xing5= (ImageView) findViewById(R.id.xing5);
        xing6= (ImageView) findViewById(R.id.xing6);
        xing7= (ImageView) findViewById(R.id.xing7);
        xing8= (ImageView) findViewById(R.id.xing8);
        xing9= (ImageView) findViewById(R.id.xing9);
        xing10= (ImageView) findViewById(R.id.xing10);
        et_neirong= (EditText) findViewById(R.id.et_neirong);//评论内容
        pic_grid= (NoScrollGridView) findViewById(R.id.pic_grid);

    }

    @Override
    protected void initializeonclick() {
        acbar_rightbtn_on.setOnClickListener(this);
        acbar_back_on.setOnClickListener(this);
        xing1.setOnClickListener(this);
        xing2.setOnClickListener(this);
        xing3.setOnClickListener(this);
        xing4.setOnClickListener(this);
        xing5.setOnClickListener(this);
        xing6.setOnClickListener(this);
        xing7.setOnClickListener(this);
        xing8.setOnClickListener(this);
        xing9.setOnClickListener(this);
        xing10.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // userBean supplies franchiseeId for both the OSS object key and the submit request.
        userBean = UserInfoUtil.getUserBean(context);
        aCache=ACache.get(context);
        // Clears addresses cached by an earlier session, so the cached list holds only this page's
        // uploads.
        aCache.remove("tuikuanpicAddress");
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("评价");
        acbar_rightbtn_on.setText("提交");
        acbar_rightbtn_on.setTextColor(context.getResources().getColor(R.color.baseOrange));

        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_rightbtn_on.setVisibility(View.VISIBLE);
        //加载网络图片
        if (TextUtil.isValidate(picAdd)){
            Glide.with(context).load(picAdd).error(R.color.d2d2d2).into(tupian);
        }
        // The loading dialog stays up until handler receives the credentials reply; images picked
        // before it arrives are reported as failed uploads.
        showLoadingDialog();
        JsonUtils.getOssKey(context, Configs.OSS_KEY, handler);
        datas = new ArrayList<>();
        // The adapter shares the datas list, so photoPath only has to add to it and notify.
        gridViewAddImgesAdpter = new ShenQingTuiKuanAdapter(datas, this);
        pic_grid.setAdapter(gridViewAddImgesAdpter);
        // Any grid cell, whatever its position, starts the same permission request; PermissionGen
        // routes the outcome to the methods annotated with code 101.
        pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //这里我们要做的事情应该是请求相机和读取内存卡权限
                PermissionGen.with(PingJiaAty.this)
                        .addRequestCode(101)
                        .permissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                        .request();
                }
        });
    }
    //动态权限请求，getpermisson
    @PermissionSuccess(requestCode = 101)
    public void choosePicture(){
        showAnotherDialog();
    }
    @PermissionFail(requestCode = 101)
    public void picturePermissionDenied(){
        T.showShort(context,"没有获得该功能权限，请到“设置”里打开！");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Asks only for the DATA column so the cursor's first row gives the image's file
                // path.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String picPath = cursor.getString(column_index);
                uploadImage(picPath);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode != RESULT_CANCELED) {
            // 判断存储卡是否可以用，可用进行存储
            if(hasSdcard()){
                // tempFile is null only if camera() never set it, for example when storage was
                // unmounted at launch.
                if (tempFile!=null){
                    uploadImage(tempFile.getPath());
                    Log.i("images", "拿到照片path=" + tempFile.getPath());
                }else {
                    Toast.makeText(this,
                            "相机异常请稍后再试！", Toast.LENGTH_SHORT)
                            .show();
                }
            }else{
                Toast.makeText(this,
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode==740&&data!=null){//相册回调
            List<String> pathlist=data.getStringArrayListExtra("select_result");
            if (TextUtil.isValidate(pathlist)){
                for (int i = 0; i <pathlist.size() ; i++) {
                    uploadImage(pathlist.get(i));
                }
            }
        }
        // The superclass still sees every result after the routes above have handled theirs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on://返回
                finish();
                break;
            case R.id.acbar_rightbtn_on://提交
                // Checks run in order: both ratings, review text, pending uploads, then at least
                // one uploaded address; the first failure shows its toast and stops the submit.
                if (TextUtils.isEmpty(fuwuNum)||TextUtils.isEmpty(fahuoNum)){//说明没有打分
                    T.showShort(context,"请为服务态度和发货速度打分！");
                    return;
                }
                if (TextUtils.isEmpty(et_neirong.getText().toString())){
                    T.showShort(context,"请填写评论内容！");
                    return;
                }
                // Images still being compressed or uploaded are not in keepPic yet, so the review
                // waits for them rather than going without them.
                if (uploading.get() > 0) {
                    T.showShort(context,"图片正在上传，请稍后提交！");
                    return;
                }
                PingJiaCanShuBean pingJiaCanShuBean = new PingJiaCanShuBean();
                ArrayList<PingJiaCanShuBean> pingjialist=new ArrayList<>();
                // A fresh Gson is built on each submit and kept in a field along with its builder.
                builder=new GsonBuilder();
                gson=builder.create();
                pingJiaCanShuBean.setCid(shangpinId);
                pingJiaCanShuBean.setContent(et_neirong.getText().toString());
                pingJiaCanShuBean.setCommodityServices(fuwuNum);
                pingJiaCanShuBean.setDeliverySpeed(fahuoNum);
                //图片
                if (TextUtil.isValidate(keepPic)){
                    StringBuilder stringBuilder=new StringBuilder();
                    for (int i = 0; i <keepPic.size() ; i++) {
                        stringBuilder.append(keepPic.get(i)).append(",");
                    }
                    String pic = String.valueOf(stringBuilder);  //最终的结果
                    // Safe to trim one character because keepPic is non-empty here, so the string
                    // ends with a comma.
                    pic = pic.substring(0, pic.length() - 1);
                    pingJiaCanShuBean.setImgs(pic);
                }else {
                    T.showShort(context,"请上传图片！");
                    return;
                }
                //最后添加到集合了并转换
                pingjialist.add(pingJiaCanShuBean);
                //转换
                Type type=new TypeToken<List<PingJiaCanShuBean>>(){}.getType();
                json = gson.toJson(pingjialist,type);
                Log.e("pingjia",json);
                showLoadingDialog();
                // The reply comes back to handler with what TIJIAO_PINGJIA, which shows the server text and
                // closes the page.
                JsonUtils.submissionPingJia(context, userBean.franchiseeId,aId,json, Configs.TIJIAO_PINGJIA, handler);
                break;
            // Each service star k lights stars 1 to k, dims the rest and sets fuwuNum to k, so
            // tapping xing3 after xing5 dims xing4 and xing5 and sets "3".
            case R.id.xing1:
                xing1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fuwuNum="1";
                break;
            case R.id.xing2:
                xing1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fuwuNum="2";
                break;
            case R.id.xing3:
                xing1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fuwuNum="3";
                break;
            case R.id.xing4:
                xing1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fuwuNum="4";
                break;
            case R.id.xing5:
                xing1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                fuwuNum="5";
                break;
            //发货速度评分
            case R.id.xing6:
                // Same pattern on the second scale: xing6 to xing10 map to 1 to 5, so xing8 lights
                // xing6 to xing8 and sets fahuoNum to "3".
                xing6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing7.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing8.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing9.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing10.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fahuoNum="1";
                break;
            case R.id.xing7:
                xing6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing7.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing8.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing9.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing10.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fahuoNum="2";
                break;
            case R.id.xing8:
                xing6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing7.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing8.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing9.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                xing10.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fahuoNum="3";
                break;
            case R.id.xing9:
                xing6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing7.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing8.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing9.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing10.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_noxing));
                fahuoNum="4";
                break;
            case R.id.xing10:
                xing6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing7.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing8.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing9.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                xing10.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.iv_xing));
                fahuoNum="5";
                break;
        }
    }
    /**
     * Each reply's obj is an array of the parsed JSON body and a status string: "201" is success,
     * "-1" a network error, and anything else shows the server's codeTxt; the loading dialog
     * closes in every branch.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Unpacks the body and the status string from the reply array.
            Object[] objs=( Object[])msg.obj;
            String msgCode=(String) objs[1];
            JSONObject jsonObject=(JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    // If "data" is missing or does not parse, the exception is logged and
                    // ossKeyBean stays null, so later uploads report failure.
                    case Configs.OSS_KEY://获取阿里ossKey
                        try {
                            ossKeyBean =  JSON.parseObject(jsonObject.getString("data"),OssKeyBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // If the reply has no "data", getString throws, the catch logs it, and the
                    // page stays open.
                    case Configs.TIJIAO_PINGJIA://提交评价
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            finish();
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
                    T.showShort(context,msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 显示选择图片 底部弹出框
     */
    private void showAnotherDialog(){
        SelectPicDialog selectPicDialog = new SelectPicDialog(this);
        Window dialogWindow = selectPicDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Multiplying by 1.0 keeps the full screen width, e.g. 1080 px gives 1080.
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogStyle);
        selectPicDialog.show();
    }

    /**
     * Chooser with three buttons; each dismisses the dialog first, then gallery and camera start
     * their pickers, and cancel does nothing more.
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
                    SelectPicDialog.this.dismiss();
                    gallery();
                }
            });
            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPicDialog.this.dismiss();
                    camera();
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPicDialog.this.dismiss();
                }
            });

        }
    }
    /**
     * @function :从相册获取图片
     */
    private void gallery() {
        // 打开多图选择器，最多选择6张
        MultiImageSelector selector = MultiImageSelector.create(this);
        // The picker's own camera tile is hidden because the chooser offers the camera separately.
        selector.showCamera(false);
        // The limit of 6 applies to one pick; each pick's paths are added to the images already
        // chosen.
        selector.count(6);
        selector.multi();
        // Result comes back to onActivityResult under 740.
        selector.start(PingJiaAty.this, 740);
    }

    /**
     * @function :拍照获取图片
     */
    private void camera() {
        // 判断存储卡是否可以用，可用进行存储
        if(hasSdcard()){
            //创建这样的目录：根目录\gridview
            File dir = new File(IMAGE_DIR);
            //如果该目录不存在
            if (!dir.exists()) {
                //创建该目录
                dir.mkdir();
            }
            //创建一个用于存储照片的文件
            tempFile = new File(dir,System.currentTimeMillis()+"_" + PHOTO_FILE_NAME);
            //获取该文件的Uri引用
            Uri uri = Uri.fromFile(tempFile);
            // EXTRA_OUTPUT makes the camera app write the full photo to tempFile instead of
            // returning a thumbnail in the result.
            Intent intent=new Intent();
            //将照片保存到该uri引用位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }else{
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // True only for read-write mounted storage; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 压缩并上传
     * @param path
     */
    private void uploadImage(final String path){
        // Counted before the thread starts, so a submit tapped right after picking already sees
        // the image as pending.
        uploading.incrementAndGet();
        // Compression and the upload start run off the main thread; the grid is updated only
        // through photoHandler, because the adapter and its list must be touched on the thread that
        // owns the views.
        new Thread(){
            public void run(){
                //压缩 必须要
                //判断源文件是否存在
                File source = new File(path);
                // The source check only logs; compression is tried either way.
                if (source.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File dir = new File(IMAGE_DIR);
                //如果该目录不存在
                if (!dir.exists()) {
                    //创建该目录
                    dir.mkdir();
                }
                // A random UUID in the name keeps several images picked in one pass, compressed in
                // the same millisecond, from overwriting each other's compressed copy.
                File f = new File(dir + "/temp_photo"+UUID.randomUUID()+".jpg");
                // Compresses at quality 50 into f; success is judged only by whether f exists
                // afterwards.
                NativeUtil.compressBitmap(path, f.getAbsolutePath(), 50);
                if (f.exists()) {
                    Log.d("images", "压缩后的文件存在" + f.getAbsolutePath());
                    // Runs on this worker thread but returns quickly, since the upload itself is
                    // asynchronous.
                    uploadToOss(f.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + f.getAbsolutePath());
                    uploading.decrementAndGet();
                }
                Message message = new Message();
                // The same constant is tested in photoHandler, so both places must change together
                // or the compressed image never reaches the grid.
                message.what = 0xAAAAAAAA;
                message.obj = f.getAbsolutePath();
                photoHandler.sendMessage(message);
            }
        }.start();
    }
    /**
     * Created with the no-argument constructor during activity construction, so it runs messages
     * on the main thread, where the adapter may be changed.
     */
    private Handler photoHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0xAAAAAAAA) {
                // obj is the compressed file path set by uploadImage.
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * 添加图片到列表并刷新
     * @param path 图片路径
     */
    private void photoPath(String path) {
        // The "path" key is what the adapter reads for each grid cell.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * 上传图片到阿里OSS，成功后加入图片地址集合
     */

    private void uploadToOss(final String upfileName) {
        // ossKeyBean is filled only by the reply to request OSS_KEY sent from initializeData; until
        // that reply has arrived, or if it failed, the image is reported as a failed upload.
        if (ossKeyBean == null) {
            // Shows a toast; the counter is still decremented so submit is not blocked forever by
            // this image.
            T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
            uploading.decrementAndGet();
            return;
        }
        String accessKey = ossKeyBean.credentials.accessKeyId;
        String screctKey = ossKeyBean.credentials.accessKeySecret;
        String securityToken = ossKeyBean.credentials.securityToken;

        // STS credentials combine the temporary key pair with the security token from the same
        // reply.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKey, screctKey, securityToken);
        OSS oss = new OSSClient(getApplicationContext(), ossKeyBean.endPoint, credentialProvider);
        UUID uuid = UUID.randomUUID();
        String fileName = "";
        // The extension is the text after the first dot: "/sd/gridview/temp_photoX.jpg" gives
        // "jpg", so the name becomes "<uuid>.jpg"; with no dot the name is the bare UUID.
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        } else {
            fileName = uuid.toString();
        }
        // 构造上传请求
        final String fileNamefinal = "shopapp/" + userBean.franchiseeId + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest(ossKeyBean.backetName, fileNamefinal, upfileName);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The completion callbacks below run on the upload library's threads, not the main thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The stored address is a fixed public host prefix followed by the object key.
                String ossPic = "https://media-bucket.example/" + fileNamefinal;
                // Addresses are added in the order uploads finish, not the order images were
                // picked, so the stored list may differ from the grid's order. Uploads end on
                // several threads at once, so they take turns on keepPic.
                synchronized (keepPic) {
                    keepPic.add(ossPic);
                    uploading.decrementAndGet();
                    // The whole list is written to the cache on every success; the submit step
                    // reads keepPic, which no other screen writes.
                    aCache.put("tuikuanpicAddress", keepPic);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                T.showShort(getApplicationContext(), "图片上传异常，请稍后重试！");
                // Closes any loading dialog still shown, then releases this image's place in the
                // counter.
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
