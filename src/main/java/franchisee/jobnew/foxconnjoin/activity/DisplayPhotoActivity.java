/*
 * Shows every image found by PhotoUpAlbumHelper in a three-column grid and lets the user tick up
 * to picNumber of them, then returns their paths to the caller. The helper's callback flattens all
 * albums into data and hands that list to the adapter. Selections are kept separately in
 * choiceNumber, as grid positions written as strings. Each cell asks isChocephoto whether to show
 * its tick overlay, and each tap edits choiceNumber and redraws the grid. On confirm,
 * getChoiceData maps the stored positions back to image paths in data.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.utils.photo.PhotoUpAlbumHelper;
import franchisee.jobnew.foxconnjoin.utils.photo.PhotoUpImageBucket;
import franchisee.jobnew.foxconnjoin.utils.photo.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.List;

public class DisplayPhotoActivity extends BaseActivity{
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView acbar_rightbtn_on;
    private View ztlview;
    /**
     * Maximum number of photos that may be selected; it stays 1 when the launching intent carries
     * no "picNumber" extra.
     */
    private int picNumber = 1;
    private GridView gridView;
    private PhotoUpAlbumHelper photoUpAlbumHelper;
    /**
     * All images from every album in one list; a grid position is an index into this list.
     */
    private ArrayList<PhotoUpImageItem> data=new ArrayList<>();
    /**
     * Selected grid positions as decimal strings in tap order, e.g. ["5","2"]; an entry never
     * appears twice because tapping a selected cell removes it instead of adding it.
     */
    private ArrayList<String> choiceNumber=new ArrayList<>();
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_display_photo);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            picNumber = getIntent().getIntExtra("picNumber",1);
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From API 19 on, the placeholder view is given the status bar's height so the title bar
        // sits below it; on older versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);
        acbar_rightbtn_on = (TextView)findViewById(R.id.acbar_rightbtn_on);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        acbar_rightbtn_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("选择照片");
        acbar_rightbtn_on.setText("确定");
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_rightbtn_on.setVisibility(View.VISIBLE);
        gridView = (GridView)findViewById(R.id.gridview);
        // The adapter starts with no list, so the grid fills only once the album callback calls
        // setList.
        gridView.setAdapter(adapter);
        photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
        photoUpAlbumHelper.init(this);
        photoUpAlbumHelper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
            @Override
            public void getAlbumList(List<PhotoUpImageBucket> list) {
                 // Clearing first stops a repeated callback from appending the same images a
                 // second time.
                 data.clear();
                 getData(list);
                 adapter.setList(data);
            }
        });
        photoUpAlbumHelper.execute(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on: finish(); break;
            case R.id.acbar_rightbtn_on:
                // Confirming with nothing selected shows a toast and keeps the screen open with no
                // result set.
                if(!TextUtil.isValidate(choiceNumber)){
                    T.showShort(context,"请选择照片!");
                    return;
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The caller must read the path list under "choicedata" inside the Bundle stored
                // as the "bunddler" extra.
                bundle.putSerializable("choicedata",getChoiceData());
                intent.putExtra("bunddler",bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
    /**
     * Each cell is sized to a third of the screen width minus dp2px(3): if dp2px(3) returns 9 on a
     * 1080-pixel screen, each side is (1080 - 9) / 3 = 357 pixels. The tick overlay gets the same
     * size so it covers the image exactly.
     */
    private BaseListAdapter<PhotoUpImageItem> adapter=new BaseListAdapter<PhotoUpImageItem>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.display_phoeo_list_item,  null);
            }
            RelativeLayout realayout=ViewHolder.get(convertView,R.id.realayout);
            ImageView imageviewone=ViewHolder.get(convertView,R.id.imageviewone);
            ViewGroup.LayoutParams layoutParams =imageviewone.getLayoutParams();
            float contentWidth = screenSize.screenW-dp2px(3);
            layoutParams.width = (int) (contentWidth / 3);
            layoutParams.height = (int) (contentWidth / 3);
            imageviewone.setLayoutParams(layoutParams);
            LinearLayout ischoice=ViewHolder.get(convertView,R.id.ischoice);
            ViewGroup.LayoutParams layoutParams1 =ischoice.getLayoutParams();
            float contentWidth1 = screenSize.screenW-dp2px(3);
            layoutParams1.width = (int) (contentWidth1 / 3);
            layoutParams1.height = (int) (contentWidth1 / 3);
            ischoice.setLayoutParams(layoutParams1);
            imageviewone.setVisibility(View.VISIBLE);
            // Views are recycled, so the overlay is reset on every bind and then shown only when
            // this position is in choiceNumber.
            ischoice.setVisibility(View.GONE);
            PhotoUpImageItem photoUpImageItem=mAdapterDatas.get(position);
            if(isChocephoto(position+"")!=-1){
                ischoice.setVisibility(View.VISIBLE);
            }else{
                ischoice.setVisibility(View.GONE);
            }
            disPlayImage(DisplayPhotoActivity.this,"file://"+photoUpImageItem.getImagePath(),imageviewone);
            realayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When TextUtil.isValidate rejects choiceNumber, the position is added without
                    // checking picNumber. Otherwise a selected position is removed, and a new one
                    // is added only while fewer than picNumber are chosen. With picNumber 3 and
                    // three positions chosen, a fourth tap shows the limit toast and changes
                    // nothing.
                    if(TextUtil.isValidate(choiceNumber)){
                        int chosenIndex=isChocephoto(position+"");
                        if(chosenIndex!=-1){
                            // chosenIndex is an index into choiceNumber, so this removes that entry by
                            // index, not by value.
                            choiceNumber.remove(chosenIndex);
                        }else {
                            if(choiceNumber.size()==picNumber){
                                T.showShort(getApplicationContext(),"亲，本次最多选择"+picNumber+"张照片！");
                            }else{
                                choiceNumber.add(position+"");
                            }
                        }
                    }else {
                        choiceNumber.add(position+"");
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };
    /**
     * Appends each bucket's imageList in bucket order; a null list leaves data unchanged.
     */
    private void getData(List<PhotoUpImageBucket> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                data.addAll(list.get(i).imageList);
            }
        }
    }
    /**
     * Walks data from index 0, so the paths come out in grid order, not tap order: choiceNumber
     * ["5","2"] yields the path of data[2] and then data[5].
     */
    private ArrayList<String> getChoiceData(){
        ArrayList<String> resultData=new ArrayList<>();
        if(TextUtil.isValidate(data)){
            for(int i=0;i<data.size();i++){
               if(isChocephoto(i+"")!=-1){
                   resultData.add(data.get(i).getImagePath());
               }
            }
        }
        return resultData;
    }
    /**
     * Returns the index inside choiceNumber where the position string is stored, or -1 when it is
     * absent, so the result works both as a membership test and as the index to remove.
     */
    private int isChocephoto(String position){
        int isChoice=-1;
        if(TextUtil.isValidate(choiceNumber)){
            for(int i=0;i<choiceNumber.size();i++){
                if(position.equals(choiceNumber.get(i))){
                    isChoice=i;
                    break;
                }
            }
        }
       return isChoice;
    }
    /**
     * A URL that TextUtil.isValidate rejects is replaced by an empty string, so the d2d2d2 color
     * set as the error image is shown. The constant "jobnew" signature adds the same key part to
     * every load, so cached images for a path are reused across calls. DiskCacheStrategy.ALL keeps
     * both the source and the resized result on disk.
     */
    public static void disPlayImage(Context context,String url,ImageView imageView){
        Glide.with(context.getApplicationContext())
                .load(!TextUtil.isValidate(url)?"":url)
                .signature(new StringSignature("jobnew"))
                .error(R.color.d2d2d2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
