package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;

public class ShenfenzhengActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private TextView action_right_title;
    private ImageView acbar_back_on;
    private GridView picgridview;



    /**
     * Each row is either the add tile or a photo, decided only by comparing the entry with the
     * placeholder string. Click listeners are attached on every bind, so a recycled view always
     * gets listeners for its current position.
     */
    private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shengqingtuihuo_pic_item_layout, null);
            }
            ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.shengqingtuihuo_add);
            } else {
                // A photo slot loads its own file, so a recycled view shows no earlier image.
                delatepic.setVisibility(View.VISIBLE);
                YuguBaojiaAty.disPlayImageDrawable(context, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }

            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // The placeholder takes one slot, so size 6 means five photos already:
                        // [p1..p5, add] shows the toast. With four photos (size 5) the tap does
                        // nothing in this code.
                        if (mAdapterDatas.size() >= 6) {
                            franchisee.jobnew.foxconnjoin.utils.T.showShort(getApplicationContext(),"照片最多上传5张，请先删除多余的照片!");
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured when the row was bound; notifyDataSetChanged
                    // rebinds rows so later positions shift down.
                    mAdapterDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };



    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shenfenzheng);
        // Registers with addActivity, while the other screens in this package use addActivityLx.
        ExitApplication.getInstance().addActivity(this);
        //设置沉浸式
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title=(TextView)findViewById(R.id.action_right_title);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_title.setVisibility(View.VISIBLE);
        // Clicks are wired here instead of in initializeonclick, which is left empty along with
        // initializeData.
        acbar_back_on.setOnClickListener(this);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("身份证");
        action_right_title.setText("完成");
        action_right_title.setTextColor(getResources().getColor(R.color.baseOrange));
        action_right_title.setOnClickListener(this);

        picgridview=(GridView)findViewById(R.id.picgridview);
        picgridview.setAdapter(adapter);
        // The grid shows testList3 as given; the adapter's remove edits that list directly.
        adapter.setList(testList3);
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                // "完成" only finishes the screen; the chosen paths are neither returned nor saved
                // here.
                finish();
                break;
        }
    }
}
