/*
 * Collects the final step of a device price estimate. It builds one JSON request from the
 * authentication, single-choice and multi-choice answers that earlier screens cached, then shows
 * the system price that comes back. The user then picks a condition grade, enters an own price,
 * records a video and adds photos. The three requests started in initializeData all answer on one
 * handler, and the OSS credentials from one of them must arrive before any photo or video upload
 * can work. Photos are compressed on background threads and uploaded, with their addresses kept in
 * keepPic and mirrored to the "picAddress" cache entry, while the compressed video ends up in
 * videoUrl. The preview button checks price, grade and photos and hands everything to PreviewAty.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.adapter.GridViewAddImgesAdpter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationAttributeBean;
import franchisee.jobnew.foxconnjoin.bean.CheckItemBean;
import franchisee.jobnew.foxconnjoin.bean.EvaluationPriceInfoBean;
import franchisee.jobnew.foxconnjoin.bean.GetCommentBean;
import franchisee.jobnew.foxconnjoin.bean.OssKeyBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.FileUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.utils.selectpicture.ImageSelector;
import franchisee.jobnew.foxconnjoin.utils.video.VideoCompress;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between the request handler, the activity-result callbacks and the upload
 * threads, and most fields are written on one path and read on another. For example, videoUrl is
 * set by the video upload callback and read when preview is pressed, and keepPic is filled by
 * photo uploads and read through the cache at preview.
 */
public class YuguBaojiaAty extends BaseActivity {
    private static String TAG = "YuguBaojiaAty";
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView tv_yugubaojia;
    private TextView tv_oldNew;
    private TextView tv_preview;
    private TextView tv_videoName;
    private TextView tv_pinggu;
    private EditText et_quanweibaojia;
    private RelativeLayout rl_chuanshipin;
    private ProgressBar progressBar;
    private TextView back;
    private GsonBuilder builder;
    private Gson gson;
    private EvaluationPriceInfoBean infoBean;
    private String json;
    /**
     * Reassigned in initializeData from ACache entries written by earlier screens; each may become
     * null when its entry is missing, which is why every builder there checks for null before
     * iterating.
     */
    private ArrayList<AuthenticationAttributeBean> attributeGroups = new ArrayList<>();
    private ArrayList<CheckItemBean> singleChoiceItems = new ArrayList<>();
    private ArrayList<CheckItemBean> multiChoiceItems = new ArrayList<>();
    /**
     * Scratch values for the builders in initializeData; each is reset for every group so one
     * group's choice never leaks into the next group's entry.
     */
    private String attributeOptionId = "";
    private String singleChoiceId = "";
    private String multiChoiceIds = "";
    private oldNewDialog dialog;
    /**
     * Condition grades from the GET_COMMENT response. Both the grade dialog and the preview step's
     * lookup of newType read this list, so it stays empty until that response arrives.
     */
    private ArrayList<GetCommentBean> conditionGrades = new ArrayList<>();
    /**
     * Id from the launching intent; preview goes ahead only when it is valid.
     */
    private String aId = "";
    /**
     * System price from the EVALUATION_PRICE response, shown with a currency sign and passed to
     * preview as franchiseeSysOffer; it stays "" if that response never succeeds.
     */
    private String sysYuBaoJia = "";
    private int progress = 0;
    //压缩后视频保存地址
    private String currentOutputVideoPath = Environment.getExternalStorageDirectory() + "/out.mp4";
    private Double videoLength = 0.0;
    /**
     * Holds credentials, endpoint and bucket from the OSS_KEY response. It is null until then, and
     * both upload methods return early while it is null.
     */
    private OssKeyBean ossKeyBean;
    /**
     * isUpload and videoUrl are set only by a successful video upload. Preview sends videoUrl as
     * "file" only when isUpload is true and the url is valid, and sends an empty string otherwise.
     */
    private boolean isUpload = false;
    private String videoUrl = "";
    /**
     * Output Uri of the latest recording. It is used when the camera app returns no data Uri.
     */
    private Uri videoUri;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_yugu_baojia);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        // aId stays "" when there is no intent; a missing extra makes getStringExtra return null,
        // which replaces the default.
        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From KitKat on, the spacer view gets the status bar height so the content starts below
        // the bar; on older versions the layout's own size is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        tv_yugubaojia = (TextView) findViewById(R.id.tv_yugubaojia);
        tv_oldNew = (TextView) findViewById(R.id.tv_oldNew);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_videoName = (TextView) findViewById(R.id.tv_videoName);
        tv_pinggu = (TextView) findViewById(R.id.tv_pinggu);
        et_quanweibaojia = (EditText) findViewById(R.id.et_quanweibaojia);
        rl_chuanshipin = (RelativeLayout) findViewById(R.id.rl_chuanshipin);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        back = (TextView) findViewById(R.id.back);

        // datas and gridViewAddImgesAdpter only receive compressed-photo paths through photoPath.
        // The grid on screen is driven by adapterPic over picData.
        datas = new ArrayList<>();
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,this);
        // picData ends with the "addpictest" add tile. New paths are always inserted at index 0,
        // and the tile has no delete button, so the tile stays last.
        picData.add("addpictest");
        picgridview = (NoScrollGridView) findViewById(R.id.picgridview);
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);
    }

    /**
     * Runs when PermissionGen grants request 101, which the add tile raises; it opens the
     * album/camera chooser.
     */
    @PermissionSuccess(requestCode = 101)
    public void choosePicture(){
        showAnotherDialog();
    }

    @PermissionFail(requestCode = 101)
    public void picturePermissionDenied(){
        T.showShort(context,"没有获得该功能权限，请到“设置”里打开！");
    }

    @Override
    protected void initializeonclick() {
        // The activity itself is the listener for all four views; onClick dispatches on the view
        // id.
        acbar_back_on.setOnClickListener(YuguBaojiaAty.this);
        tv_preview.setOnClickListener(YuguBaojiaAty.this);
        tv_oldNew.setOnClickListener(YuguBaojiaAty.this);
        rl_chuanshipin.setOnClickListener(YuguBaojiaAty.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(YuguBaojiaAty.this.getResources().getColor(R.color.white));
        acbar_title_on.setText("下一步");
        acbar_back_on.setVisibility(View.VISIBLE);
        userBean = UserInfoUtil.getUserBean(context);
        aCache = ACache.get(context);
        // Clears photo addresses left from an earlier visit. Preview decides whether photos were
        // uploaded by reading this entry, so stale addresses would let it pass with no new photos.
        aCache.remove("picAddress");

        builder = new GsonBuilder();
        gson = builder.create();
        // infoBean takes the serial number and brand id saved earlier in preferences, plus the
        // properties and list strings built below. It is serialised into json for the price
        // request and read again by preview.
        infoBean = new EvaluationPriceInfoBean();
        infoBean.setSerialNumber(SharePreHelper.getIns().getShrepreValue("serialNumber", ""));
        infoBean.setBrandId(SharePreHelper.getIns().getShrepreValue("brandId", ""));

        // Unchecked casts: a cached object of another type fails here with ClassCastException.
        attributeGroups = (ArrayList<AuthenticationAttributeBean>) aCache.getAsObject("renzhengxinxiList");
        singleChoiceItems = (ArrayList<CheckItemBean>) aCache.getAsObject("danxuanList");
        multiChoiceItems = (ArrayList<CheckItemBean>) aCache.getAsObject("duoxuanList");

        // Builds "attrId:optionId;" pairs, one per attribute group. attributeOptionId is reset for
        // each group, so a group with no checked option is sent without an option id, never with
        // another group's. Example: groups 5 and 6, with option 12 checked only in group 5, give
        // "5:12;6:".
        StringBuilder propertiesBuilder = new StringBuilder();
        if (attributeGroups != null) {
            for (int i = 0; i < attributeGroups.size(); i++) {
                attributeOptionId = "";
                for (int j = 0; j < attributeGroups.get(i).li.size(); j++) {
                    // Any exception while reading a row, such as a null checked flag making equals
                    // throw, shows the prompt and returns. This happens before infoBean is
                    // finished and before the three requests are sent, so no price, grades or OSS
                    // key are ever loaded.
                    try {
                        // When several options in one group are checked, the last one in list
                        // order wins.
                        if (attributeGroups.get(i).li.get(j).getChecked().equals("1")) {
                            attributeOptionId = attributeGroups.get(i).li.get(j).getId();
                        }
                    } catch (Exception e) {
                        T.showShort(context, "请返回填写完认证信息！");
                        return;
                    }
                }
                propertiesBuilder.append(attributeGroups.get(i).id + ":" + attributeOptionId + ";");
            }
        }
        // Only properties loses its final ';'. For example, "5:12;6:;" becomes "5:12;6:", while
        // the list string built below keeps its trailing separators.
        if (propertiesBuilder.length() > 0) {
            propertiesBuilder = propertiesBuilder.deleteCharAt(propertiesBuilder.length() - 1);
        }
        infoBean.setProperties(String.valueOf(propertiesBuilder));

        // Single-choice items. Each entry keeps its trailing ';' because singleChoiceBuilder is
        // joined directly with multiChoiceBuilder below. singleChoiceId is reset per group, so a
        // group with no checked child is left out rather than sent with another group's id.
        StringBuilder singleChoiceBuilder = new StringBuilder();
        if (singleChoiceItems != null) {
            for (int i = 0; i < singleChoiceItems.size(); i++) {
                singleChoiceId = "";
                for (int j = 0; j < singleChoiceItems.get(i).getList().size(); j++) {
                    if (singleChoiceItems.get(i).getList().get(j).getChecked().equals("1")) {
                        singleChoiceId = singleChoiceItems.get(i).getList().get(j).getId();
                    }
                }
                // Appending "" adds nothing, so a group with no checked child simply does not
                // appear; a group with item 4 and child 8 checked adds "4:8;".
                if (TextUtils.isEmpty(singleChoiceId)) {
                    singleChoiceBuilder.append("");
                } else {
                    singleChoiceBuilder.append(singleChoiceItems.get(i).getId() + ":" + singleChoiceId + ";");
                }
            }
        }

        // Multi-choice items produce "itemId:child,child;", e.g. "9:3,4;". multiChoiceIds is cleared
        // after each group, so, as with attributeOptionId and singleChoiceId, nothing carries over
        // between groups.
        StringBuilder multiChoiceBuilder = new StringBuilder();
        if (multiChoiceItems != null) {
            for (int i = 0; i < multiChoiceItems.size(); i++) {
                for (int j = 0; j < multiChoiceItems.get(i).getList().size(); j++) {
                    if (multiChoiceItems.get(i).getList().get(j).getChecked().equals("1")) {
                        // Checked children pile up as "3,4,", and the last comma is cut off below,
                        // giving "3,4" for that item.
                        multiChoiceIds += multiChoiceItems.get(i).getList().get(j).getId() + ",";
                    }
                }
                if (TextUtils.isEmpty(multiChoiceIds)) {
                    multiChoiceBuilder.append("");
                } else {
                    multiChoiceIds = multiChoiceIds.substring(0, multiChoiceIds.length() - 1);
                    multiChoiceBuilder.append(multiChoiceItems.get(i).getId() + ":" + multiChoiceIds + ";");
                }
                multiChoiceIds = "";
            }
        }
        Log.d("multiChoiceBuilder", String.valueOf(multiChoiceBuilder));
        System.out.println("multiChoiceBuilder:" + multiChoiceBuilder);
        // The single-choice part comes first and both parts keep their ';'. For example, "4:8;"
        // followed by "9:3,4;" gives "4:8;9:3,4;". With no multi-choice answers, only the
        // single-choice part is sent.
        infoBean.setList(singleChoiceBuilder.toString() + (TextUtils.isEmpty(multiChoiceBuilder) ? "" : String.valueOf(multiChoiceBuilder)));

        Type type = new TypeToken<EvaluationPriceInfoBean>() {
        }.getType();
        // The TypeToken gives Gson the bean's exact type, and the resulting json is the body of
        // the evaluation price request.
        json = gson.toJson(infoBean, type);
        Log.e("json = ", json);
        // The three requests share one handler and are told apart by msg.what: OSS_KEY is the OSS key,
        // EVALUATION_PRICE the price and GET_COMMENT the condition grades. Any 201 response closes the loading dialog, so
        // it may close before all three have arrived.
        showLoadingDialog();
        // Uploads read ossKeyBean, which is set only when message 32 succeeds; an upload started
        // before then fails with the upload message.
        JsonUtils.getOssKey(context,Configs.OSS_KEY, handler);
        JsonUtils.evaluationPrice(this,json, Configs.EVALUATION_PRICE, handler);
        JsonUtils.getComment(this,Configs.GET_COMMENT, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_preview:
                Intent intent = new Intent(context, PreviewAty.class);
                // Nothing happens without a valid aId. The checks then run in this order: own
                // price, grade, pictures. Each failing check shows a toast and returns before the
                // activity starts, so a later check is not reached.
                if (TextUtil.isValidate(aId)) {
                    intent.putExtra("aId", aId);
                    intent.putExtra("properties", infoBean.getProperties());
                    intent.putExtra("testItemDetails", infoBean.getList());
                    intent.putExtra("serialNumber", infoBean.getSerialNumber());

                    if (TextUtils.isEmpty(et_quanweibaojia.getText().toString())){
                        T.showShort(context,"请输入权威评估报价！");
                        return;
                    }else {
                        intent.putExtra("franchiseeOffer", et_quanweibaojia.getText().toString());
                    }

                    intent.putExtra("franchiseeSysOffer", sysYuBaoJia);

                    if (TextUtils.isEmpty(tv_oldNew.getText().toString())){
                        T.showShort(context,"请选择手机几成新！");
                        return;
                    }else {
                        // Maps the displayed grade text back to its news code. If no grade's
                        // newStr matches, for example when the text was restored from preferences
                        // but the list is empty, newType is not added.
                        for (int i = 0; i < conditionGrades.size(); i++) {
                            if (tv_oldNew.getText().toString().equals(conditionGrades.get(i).newStr)) {
                                intent.putExtra("newType", conditionGrades.get(i).news);
                            }
                        }
                    }

                    if (isUpload){
                        if (TextUtil.isValidate(videoUrl)){
                            intent.putExtra("file", videoUrl);
                        }else{
                            intent.putExtra("file", "");
                        }
                    }else {
                        intent.putExtra("file", "");
                    }

                    intent.putExtra("pingyu", tv_pinggu.getText().toString());

                    // Pictures count only once at least one upload has stored its address in the
                    // cache. A photo that is still compressing or uploading does not satisfy this
                    // check.
                    if (!TextUtil.isValidate((ArrayList<String>) aCache.getAsObject("picAddress"))){
                        T.showShort(context,"请上传图片！");
                        return;
                    }
                    startActivity(intent);
                }
                break;
            case R.id.tv_oldNew:
                showDioalog();
                break;
            case R.id.rl_chuanshipin:
                // Request code 100 routes to recordVideo or videoPermissionDenied through the
                // PermissionGen annotations. Code 101 is used for adding photos.
                PermissionGen.with(YuguBaojiaAty.this)
                        .addRequestCode(100)
                        .permissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
                // PermissionGen answers asynchronously, so recording starts later in recordVideo
                // and not here.
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionGen, which calls the method annotated with the matching
        // request code: 100 for video, 101 for photos.
        PermissionGen.onRequestPermissionsResult(YuguBaojiaAty.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void recordVideo() {
        // 检查设备，判断如果有内存卡，才继续
        if (hasSdcard()) {
            // 指定拍摄的视频文件需要保存的路径
            File file = getOutputMediaFile();
            // The file name has one-second resolution, so an earlier file recorded within the same
            // second is deleted and replaced.
            if (file.exists()) {
                file.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // 把路径转换为Uri
            videoUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // 指定视频的清晰度，0（低清晰度）、1（高清晰度）
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The duration limit is given in seconds, so recordings stop at five minutes. Request
            // code 1506 routes the result back to onActivityResult.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300);
            startActivityForResult(intent, 1506);
        } else {
            Toast.makeText(YuguBaojiaAty.this, "未找到存储卡，无法录制视频！", Toast.LENGTH_SHORT).show();
        }
    }

    @PermissionFail(requestCode = 100)
    public void videoPermissionDenied() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * @return 以当前日期时间命名的视频文件
     */
    private File getOutputMediaFile() {
        // 获得app包名，以包名建一个文件夹
        String appName = getPackageName();
        // 指定存放视频的目录
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        // 建立这个目录
        if (!dir.exists()) {
            // mkdir creates only this one directory, directly under the external storage root.
            dir.mkdir();
        }
        // 以当前的日期、时间组成一个字符串
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // 用这个字符串作为文件名
        String url_file = dir + "/video_" + timeStamp + ".mp4";
        // The returned File is not created here; the camera app writes it through EXTRA_OUTPUT.
        Log.i("filePath", url_file);
        return new File(url_file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 1506 must match the request code in recordVideo. If the grade or remark fields are still
        // empty, they are restored from the values last saved to preferences.
        if (requestCode == 1506 && resultCode == RESULT_OK) {
            if (TextUtils.isEmpty(tv_oldNew.getText().toString()) || TextUtils.isEmpty(tv_pinggu.getText().toString())) {
                if (TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("jichengxinjiu", ""))
                        && TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("pinggubaojiayu", ""))) {
                    tv_oldNew.setText(SharePreHelper.getIns().getShrepreValue("jichengxinjiu", ""));
                    tv_pinggu.setText(SharePreHelper.getIns().getShrepreValue("pinggubaojiayu", ""));
                    tv_pinggu.setTextSize(12);
                    tv_pinggu.setGravity(Gravity.LEFT);
                }
            }
            // Many camera apps return no intent when given EXTRA_OUTPUT: the video is then where it
            // was asked to be.
            String videoPath = String.valueOf(data != null && data.getData() != null ? data.getData() : videoUri);
            Log.e("videoUri", videoPath);
            videoPath = videoPath.replace("file://", "");
            Log.e("videoPath", videoPath);
            Log.e("videoSize", FileUtils.getAutoFileOrFilesSize(videoPath));

            // Every recording is compressed into the same output file, so a new recording
            // overwrites the previous compressed video. The listener drives the progress bar and
            // the preview button, and it starts the upload.
            VideoCompress.compressVideoLow(videoPath, currentOutputVideoPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    Log.e("压缩开始", System.currentTimeMillis() + "");
                }

                @Override
                public void onSuccess() {
                    // The video name is shown only after a successful compression.
                    tv_videoName.setVisibility(View.VISIBLE);
                    textAppend("压缩成功");
                    Log.e("videoSize", FileUtils.getAutoFileOrFilesSize(currentOutputVideoPath));
                    progressBar.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    // Preview is disabled while compression runs, in onProgress, and re-enabled
                    // here or in onFail. The video upload starts only after compression has succeeded.
                    tv_preview.setClickable(true);
                    tv_preview.setBackgroundDrawable(YuguBaojiaAty.this.getResources().getDrawable(R.color.baseOrange));
                    uploadVideoToOss(currentOutputVideoPath);
                }

                @Override
                public void onFail() {
                    Log.e("压缩失败", System.currentTimeMillis() + "");
                    progressBar.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    tv_preview.setClickable(true);
                    tv_preview.setBackgroundDrawable(YuguBaojiaAty.this.getResources().getDrawable(R.color.baseOrange));
                    T.showShort(context, "视频压缩失败，请重新录制！");
                }

                @Override
                public void onProgress(float percent) {
                    progressBar.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    textAppend(getString(R.string.compress_progress, percent + ""));
                    progressBar.setProgress((int) percent);
                    back.setText("视频正在压缩，请稍等...");
                    tv_preview.setClickable(false);
                    tv_preview.setBackgroundDrawable(YuguBaojiaAty.this.getResources().getDrawable(R.color.actionsheet_gray));
                }
            });
        }else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode != RESULT_CANCELED) {
            if (hasSdcard()) {
                if (tempFile != null) {
                    uploadImage(tempFile.getPath());
                    ArrayList<String> list = new ArrayList<>();
                    list.add(tempFile.getPath());
                    picData.addAll(0, list);
                    adapterPic.setList(picData);
                    Log.i("images", "拿到照片path=" + tempFile.getPath());
                } else {
                    Toast.makeText(YuguBaojiaAty.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(YuguBaojiaAty.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 214 && data != null) {
            ArrayList<String> strings = data.getBundleExtra("bunddler").getStringArrayList("choicedata");
            if (TextUtil.isValidate(strings)) {
                for (int i = 0; i < strings.size(); i++) {
                    uploadImage(strings.get(i));
                }
                picData.addAll(0,strings);
                adapterPic.setList(picData);
            }
        }else if (requestCode == 740) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                for (int i = 0; i < paths.size(); i++) {
                    uploadImage(paths.get(i));
                }
                picData.addAll(0,paths);
                adapterPic.setList(picData);
            }
        }else if (requestCode == 750 && data != null) {
            List<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (TextUtil.isValidate(paths)) {
                for (int i = 0; i < paths.size(); i++) {
                    uploadImage(paths.get(i));
                }
                picData.addAll(0,paths);
                adapterPic.setList(picData);
            }
        }
        // The base class also sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only writes the text to the log; empty text is skipped.
     */
    private void textAppend(String text) {
        if (!TextUtils.isEmpty(text)) {
            Log.e("日志", text);
        }
    }

    /**
     * Bottom sheet that lists the condition grades held in conditionGrades through the shared
     * adapter.
     */
    private class oldNewDialog extends BaseTwoDialog {

        private ListView listView;

        /**
         * showDioalog builds a fresh dialog on each tap, so the adapter is bound to whatever list
         * GET_COMMENT has put into conditionGrades by then.
         */
        public oldNewDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.old_new_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
        }

        private void initEvent() {
            listView.setAdapter(YuguBaojiaAty.this.adapter);
            adapter.setList(conditionGrades);
        }
    }

    /**
     * The dialog is kept in the field so a row click in adapter can dismiss it. Each call replaces
     * the field with a new dialog.
     */
    private void showDioalog() {
        dialog = new oldNewDialog(this);
        Window window = dialog.getWindow();
        //可以在此设置显示动画
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The factor 1.0 makes the sheet exactly as wide as the display; with gravity BOTTOM it
        // sits along the lower edge.
        p.width = (int) (d.getWidth() * 1.0);    //宽度
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);  //设置位置
        window.setWindowAnimations(R.style.DialogStyle);
        dialog.show();
    }

    private ACache aCache;
    /**
     * Each message carries Object[]{JSONObject, code}. Code "201" means success and is dispatched
     * on msg.what. "-1" means a network failure, and any other code is a server message read from
     * codeTxt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.EVALUATION_PRICE:
                        try {
                            // data holds the price as a string, shown as "¥" followed by the
                            // value. A missing field is only logged, and the label keeps its
                            // earlier text.
                            sysYuBaoJia = jsonObject.getString("data");
                            tv_yugubaojia.setText("¥" + sysYuBaoJia);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.GET_COMMENT:
                        try {
                            // Replaces the whole list. A parse failure keeps the previous list,
                            // which is empty on first load.
                            conditionGrades = (ArrayList<GetCommentBean>) JSON.parseArray(jsonObject.getString("data"), GetCommentBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.OSS_KEY:
                        try {
                            // After this succeeds, later calls to uploadToOss and uploadVideoToOss
                            // can build their OSS client.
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
                String msgre = null;
                try {
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                    tv_preview.setClickable(false);
                    tv_preview.setBackgroundDrawable(context.getResources().getDrawable(R.color.d2d2d2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    //添加图片上传
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Maps with a single "path" key, one per compressed photo, added by photoPath for
     * gridViewAddImgesAdpter.
     */
    private List<Map<String, Object>> datas;
    /**
     * Request code for camera(), matched in onActivityResult along with a result other than
     * cancel.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * Holds both the camera's output files and the compressed copies that uploadImage makes.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/gridview/";
    private File tempFile;
    /**
     * Addresses of uploaded photos. The list is guarded by its own lock and copied into the
     * "picAddress" cache every time it changes, so preview can read it through the cache.
     */
    private ArrayList<String> keepPic = new ArrayList<>();
    /**
     * Maps each original image path, as held in picData, to its uploaded address, so that the
     * delete button, which only knows the displayed path, can find the address to remove.
     */
    private Map<String, String> picUrls = new HashMap<>();
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private ArrayList<String> picData = new ArrayList<>();
    private NoScrollGridView picgridview;

    public void camera() {
        // 执行拍照前，应该先判断SD卡是否存在
        if (hasSdcard()) {
            File file = new File(IMAGE_DIR);
            if (!file.exists()) {
                file.mkdir();
            }
            // 指定路径和名称，避免存储的名称重复
            tempFile = new File(file, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // The camera writes to this Uri. onActivityResult later reads tempFile, not the
            // returned intent.
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            // 指定开启系统相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(YuguBaojiaAty.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    // 检查SD卡是否存在
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or missing storage returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs on a new thread. It compresses a copy, uploads the copy and keys its address by the
     * original path, then posts the copy's path to photoHandler so the main thread can record it.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                if(new File(path).exists()){
                    Log.d("images","源文件存在"+path);
                }else{
                    Log.d("images","源文件不存在"+path);
                }
                File file = new File(IMAGE_DIR);
                if (!file.exists()) {
                    file.mkdir();
                }
                // A UUID separates the copies, also of images compressed in the same millisecond.
                File jpgFile = new File(file+"/temp_photo"+UUID.randomUUID()+".jpg");
                // Quality 50 is passed to the native compressor, which writes the copy to jpgFile.
                // Whether that worked is judged only by the file existing afterwards.
                NativeUtil.compressBitmap(path,jpgFile.getAbsolutePath(), 50);
                if(jpgFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + jpgFile.getAbsolutePath());
                    uploadToOss(jpgFile.getAbsolutePath(), path);
                }else{
                    Log.d("images", "压缩后的不存在" + jpgFile.getAbsolutePath());
                }
                // The message is posted whether or not the compressed file was created.
                Message message = new Message();
                // This what value must match the check in photoHandler, which hands the path over
                // to the main thread.
                message.what = -0x55555556;
                message.obj = jpgFile.getAbsolutePath();
                photoHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it uses the main
     * looper. photoPath therefore runs on the main thread and may touch the adapter.
     */
    Handler photoHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == -0x55555556) {

                photoPath(msg.obj.toString());
            }

        }
    };



    /**
     * Adds the compressed path as a one-entry map and redraws gridViewAddImgesAdpter's views.
     */
    public void photoPath(String str) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", str);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();

    }


    /**
     * Uses the STS credentials from ossKeyBean; before message 32 has been handled, or when it
     * failed, the upload fails. Object keys follow the pattern "chuangxiuke/<franchiseeId>/<uuid>.<ext>".
     */
    private void uploadToOss(final String upfileName, final String picPath) {
        // Without credentials nothing is uploaded, so this photo's address is never added to
        // keepPic or the cache.
        if (ossKeyBean == null) {
            T.showShort(getApplicationContext(),"图片上传异常，请稍后重试！");
            return;
        }
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossKeyBean.credentials.accessKeyId, ossKeyBean.credentials.accessKeySecret, ossKeyBean.credentials.securityToken);
        OSS oss = new OSSClient(getApplicationContext(), ossKeyBean.endPoint, credentialProvider);
        UUID uuid = UUID.randomUUID();
        final String fileName ;
        // The extension is the text between the first and second dot. For example,
        // "/sdcard/gridview/temp_photoab12.jpg" splits into two parts and gives "<uuid>.jpg".
        if (upfileName.indexOf(".")!=-1)
            fileName = uuid.toString()+"."+upfileName.split("\\.")[1];
        else
            fileName = uuid.toString();
        final String fileNamefinal = "chuangxiuke/"+userBean.franchiseeId+"/"+fileName;
        // The compressed file is uploaded under the franchisee's prefix, into the bucket named in
        // ossKeyBean.
        PutObjectRequest put = new PutObjectRequest(ossKeyBean.backetName, fileNamefinal, upfileName);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

            }
        });
        //异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult PutObjectResult) {
                Log.d("PutObject", "UploadSuccess");
                // The stored address is the fixed file host followed by the object key, so it can
                // be rebuilt from fileNamefinal alone.
                String ossPic = "https://files.example/" + fileNamefinal;
                // keepPic's full contents are written to the cache after each success. It runs on
                // the OSS callback threads, one at a time; picUrls remembers the photo's address.
                synchronized (keepPic) {
                    keepPic.add(ossPic);
                    picUrls.put(picPath, ossPic);
                    aCache.put("picAddress", keepPic);
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                // Failure only shows a toast and closes the loading dialog; the photo stays in the
                // grid without an address.
                T.showShort(getApplicationContext(),"图片上传异常，请稍后重试！");
                closeLoadingDialog();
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

    /**
     * Same key scheme as uploadToOss. On success it sets isUpload and videoUrl, which the preview
     * step reads.
     */
    private void uploadVideoToOss(final String upfileName) {
        // Uses the same early return as photos, with the same message text.
        if (ossKeyBean == null) {
            T.showShort(getApplicationContext(),"图片上传异常，请稍后重试！");
            return;
        }
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossKeyBean.credentials.accessKeyId, ossKeyBean.credentials.accessKeySecret, ossKeyBean.credentials.securityToken);
        OSS oss = new OSSClient(getApplicationContext(), ossKeyBean.endPoint, credentialProvider);
        UUID uuid = UUID.randomUUID();
        final String fileName ;
        // Same extension rule as uploadToOss. The compressed output path ending in "out.mp4" gives
        // "<uuid>.mp4".
        if (upfileName.indexOf(".")!=-1)
            fileName = uuid.toString()+"."+upfileName.split("\\.")[1];
        else
            fileName = uuid.toString();
        final String fileNamefinal = "chuangxiuke/"+userBean.franchiseeId+"/"+fileName;
        PutObjectRequest put = new PutObjectRequest(ossKeyBean.backetName, fileNamefinal, upfileName);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

            }
        });
        //异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult PutObjectResult) {
                Log.d("PutObject", "UploadSuccess");
                String ossVideoPic = "https://files.example/" + fileNamefinal;
                Log.e("ossVideoPic", ossVideoPic);
                // A later successful upload overwrites videoUrl, so preview always sends the most
                // recent video.
                isUpload = true;
                videoUrl = ossVideoPic;
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                T.showShort(getApplicationContext(),"图片上传异常，请稍后重试！");
                closeLoadingDialog();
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

    /**
     * Loads nothing when called off the main thread. An invalid url becomes "", and the error
     * drawable is shown instead. The constant signature gives every load the same signature, so
     * cached images differ only by url.
     */
    public static void disPlayImageDrawable(Context context, String url, ImageView imageView,int drawa) {

        // 判断是不是在主线程中
        if (Util.isOnMainThread()) {
            DrawableRequestBuilder drawableRequestBuilder = Glide
                    .with(context)
                    .load(TextUtil.isValidate(url)? url:"")
                    .signature(new StringSignature("jobnew"))
                    .error(drawa)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequestBuilder.into(imageView);
        }
    }

    /**
     * Shows picData: each real path appears as a file thumbnail with a delete button, and the
     * "addpictest" entry appears as the add tile.
     */
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(
            null) {
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shengqingtuihuo_pic_item_layout, null);
            }
            final ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            // The add tile gets its icon directly first. The Glide load that follows uses the same
            // icon as its error image, so the tile shows the add icon even if that load fails.
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.shengqingtuihuo_add);
                disPlayImageDrawable(context, "android.resource://" + mAdapterDatas.get(position), picimageview,
                        R.mipmap.shengqingtuihuo_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                disPlayImageDrawable(context, "file://" + mAdapterDatas.get(position), picimageview,
                        R.color.d2d2d2);
            }
            picimageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // The tile itself is counted in the size, so 11 entries mean ten photos,
                        // and the tile then refuses to add more.
                        if (mAdapterDatas.size() < 11) {
                            PermissionGen.with(YuguBaojiaAty.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传10张！", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });

            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the thumbnail and its uploaded address from keepPic and
                    // "picAddress"; the add tile has no delete button.
                    synchronized (keepPic) {
                        // picUrls.remove returns the photo's address, or null if it was never
                        // recorded, and that value is then taken out of keepPic; the cache is
                        // rewritten under the same lock the upload callback uses.
                        keepPic.remove(picUrls.remove(picData.get(position)));
                        aCache.put("picAddress", keepPic);
                    }
                    // position is the one bound when this row was drawn. notifyDataSetChanged
                    // redraws the rows, so later positions match the shorter list.
                    picData.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    };

    /**
     * Bottom sheet with album, camera and cancel choices; each choice dismisses the sheet first.
     */
    private class SelectPicDialog extends BaseTwoDialog {
        private TextView xiangce,paizhao,quxiao;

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
                    // Opens the album picker without its own camera entry, allowing up to ten
                    // selections, with result code 750.
                    MultiImageSelector.create(YuguBaojiaAty.this)
                            .showCamera(false)
                            .count(10)
                            .multi()
                            .start(YuguBaojiaAty.this, 750);
                }
            });

            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // camera() sets tempFile and starts request 1, which onActivityResult handles.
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

    /**
     * Same full-width bottom placement and animation as the grade dialog.
     */
    private void showAnotherDialog() {
        SelectPicDialog selectPicDialog = new SelectPicDialog(this);
        Window window = selectPicDialog.getWindow();
        //可以在此设置显示动画
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);    //宽度
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);  //设置位置
        window.setWindowAnimations(R.style.DialogStyle);
        selectPicDialog.show();
    }

    /**
     * Rows of conditionGrades. Tapping one closes the dialog and fills in the grade and its
     * remark. Both values are also saved to preferences so that onActivityResult can restore them
     * if they are empty after recording.
     */
    private BaseListAdapter<GetCommentBean> adapter = new BaseListAdapter<GetCommentBean>(
            null) {

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.old_new_item, parent, false);
            }
            TextView oldnew = ViewHolder.get(convertView, R.id.oldnew);
            final GetCommentBean bean = mAdapterDatas.get(position);
            oldnew.setText(bean.newStr);

            oldnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tv_oldNew.setText(bean.newStr);
                    // bean.str is the remark text for the chosen grade; preview sends this field's
                    // content as "pingyu".
                    tv_pinggu.setText(bean.str);
                    SharePreHelper.getIns().saveShrepreValue("jichengxinjiu", bean.newStr);
                    SharePreHelper.getIns().saveShrepreValue("pinggubaojiayu", bean.str);
                    tv_pinggu.setTextSize(12);
                    tv_pinggu.setGravity(Gravity.LEFT);
                }
            });
            return convertView;
        }
    };
}
