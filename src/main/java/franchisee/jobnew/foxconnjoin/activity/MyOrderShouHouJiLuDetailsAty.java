/*
 * Shows one after-sales record that the caller passes in whole as a Serializable intent extra, so
 * nothing is fetched from the network. initializeViews finds the views and initializeData copies
 * the record's fields into them, loads its image and sets up "contact seller". That button opens a
 * RongIM private chat with the record's store.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ShouhouJiluDetailsBean;

import io.rong.imkit.RongIM;

public class MyOrderShouHouJiLuDetailsAty extends BaseActivity {

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private TextView storename;
    private TextView orderstatu;
    private TextView tv_mingzi;
    private TextView tv_jiage;
    private TextView tuikuanjin;
    private TextView tuikuan_money;
    private TextView reason;
    private TextView bianhao;
    private TextView shijian;
    private ImageView iv;
    /**
     * Set only from the intent. initializeData and the chat listener read its fields with no null
     * check, so the launching intent must carry "shouhouJiluDetailsBean".
     */
    private ShouhouJiluDetailsBean shouhouJiluDetailsBean;
    private TextView tv_lianxi;
    @Override
    protected void setContentview() {
        setContentView(R.layout.shouhoujilu_details_aty);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if(getIntent()!=null){
            shouhouJiluDetailsBean=(ShouhouJiluDetailsBean)getIntent().getSerializableExtra("shouhouJiluDetailsBean");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Unlike the other screens, the status-bar spacer is sized here, right after it is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        storename=(TextView)findViewById(R.id.storename);
        orderstatu=(TextView)findViewById(R.id.orderstatu);
        tv_mingzi=(TextView)findViewById(R.id.tv_mingzi);
        tv_jiage=(TextView)findViewById(R.id.tv_jiage);
        tuikuanjin=(TextView)findViewById(R.id.tuikuanjin);
        tuikuan_money=(TextView)findViewById(R.id.tuikuan_money);
        reason=(TextView)findViewById(R.id.reason);
        bianhao=(TextView)findViewById(R.id.bianhao);
        shijian=(TextView)findViewById(R.id.shijian);
        iv=(ImageView)findViewById(R.id.iv);
        // Its listener is set in initializeData, not in initializeonclick, and it is not handled
        // by onClick.
        tv_lianxi=(TextView)findViewById(R.id.tv_lianxi);//联系卖家
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("售后记录详情");
        acbar_back_on.setVisibility(View.VISIBLE);
        // Needs initializeViews to have run first, since every view written here is found there.
        storename.setText(shouhouJiluDetailsBean.storeName);
        orderstatu.setText(shouhouJiluDetailsBean.stateStr);
        tv_mingzi.setText(shouhouJiluDetailsBean.mer_name);
        tv_jiage.setText("¥"+shouhouJiluDetailsBean.mer_price);
        // Both refund fields show the same money value.
        tuikuanjin.setText("¥"+shouhouJiluDetailsBean.money);
        tuikuan_money.setText("¥"+shouhouJiluDetailsBean.money);
        reason.setText(shouhouJiluDetailsBean.reason);
        bianhao.setText(shouhouJiluDetailsBean.number);
        shijian.setText(shouhouJiluDetailsBean.create_time);
        // If the image fails to load, the view shows the d2d2d2 colour resource instead.
        Glide.with(context).load(shouhouJiluDetailsBean.img_url).error(R.color.d2d2d2).into(iv);
        //联系卖家
        tv_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store_id is the chat target id and storeName the title shown for it, so the chat
                // is with the store, not a person.
                RongIM.getInstance().startPrivateChat(context,shouhouJiluDetailsBean.store_id,shouhouJiluDetailsBean.storeName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
