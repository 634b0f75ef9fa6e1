/*
 * Loads the check items for an order and only allows the move to YuguBaojiaAty once the user has
 * made choices. initializeData clears three ACache keys and requests the items with
 * JsonUtils.checkItem. The handler splits them into a single-choice list, shown in the XListView,
 * and a multi-choice list, shown fully expanded in the footer's NoScrollExpandableListView and
 * cached as "duoxuanList". Tapping next reads "isSelected" and "duoxuanList" back from that cache.
 * It starts YuguBaojiaAty with the same "aId" only when every multi-choice group has at least one
 * option checked.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.ExpandableListAdapter;
import franchisee.jobnew.foxconnjoin.adapter.NextStepSingleAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.CheckItemBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.NoScrollExpandableListView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 下一步
 */
public class CertificationNextStepAty extends BaseActivity {


    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private XListView xlist_view;
    private TextView tv_next;

    private NoScrollExpandableListView expendlist;

    /**
     * Filled only by the CHECK_ITEM reply. Items whose testingType is "function" go to
     * multiChoiceItems and all others go to singleChoiceItems.
     */
    private ArrayList<CheckItemBean> multiChoiceItems = new ArrayList<>();
    private ArrayList<CheckItemBean> singleChoiceItems = new ArrayList<>();

    private String aId;

    /**
     * Cache through which onClick reads the current selections. It is set in initializeData before
     * the request that fills the lists.
     */
    private ACache aCache;


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_certification_next);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();

        if (getIntent() != null) {
            aId = getIntent().getStringExtra("aId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        xlist_view = (XListView) findViewById(R.id.xlist_view);
        // Pull-to-refresh and load-more are turned off, so the list only shows the single-choice
        // rows, with the multi-choice section below them.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(false);
        View footView = (LayoutInflater.from(context)).inflate(R.layout.renzhengnext_layout, null);
        // expendlist is looked up inside this footer, so the multi-choice section scrolls with the
        // single-choice rows above it.
        xlist_view.addFooterView(footView);
        expendlist = (NoScrollExpandableListView) footView.findViewById(R.id.expendlist);

        tv_next = (TextView)findViewById(R.id.tv_next);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("下一步");
        acbar_back_on.setVisibility(View.VISIBLE);
        userBean = UserInfoUtil.getUserBean(context);
        aCache = ACache.get(context);
        // The cached selections are cleared first, so stale ones from a previous order are not
        // validated.
        aCache.remove("duoxuanList");
        aCache.remove("danxuanList");
        aCache.remove("isSelected");
        showLoadingDialog();
        // The reply comes back with msg.what equal to CHECK_ITEM, which selects the parsing case
        // in the handler.
        JsonUtils.checkItem(this, userBean.franchiseeId, aId, Configs.CHECK_ITEM, handler);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_next:
                // A missing or invalid aId shows the same prompt as incomplete choices, because
                // nothing could be passed on to YuguBaojiaAty.
                if (TextUtil.isValidate(aId)) {
                    // An "isSelected" cache value of "0" blocks the next step; it is absent when no
                    // single-choice rows were shown.
                    if(!"0".equals(aCache.getAsString("isSelected"))){
                        // The cached multi-choice groups. If this is null or empty, bixuan stays
                        // empty and the prompt is shown.
                        ArrayList<CheckItemBean> list = (ArrayList<CheckItemBean>)aCache.getAsObject("duoxuanList");
                        String bixuan ="";
                        if(list!=null&&list.size()>0){
                            int optionCount = 0;
                            int uncheckedCount = 0;
                            // Groups are scanned in order. The first group whose options are all
                            // unchecked sets the blocking marker and ends the loop; otherwise each
                            // group sets the passing marker. For example, groups [checked,
                            // unchecked] and [unchecked, unchecked, unchecked] stop at the second,
                            // where 3 equals 3, and the prompt appears. A group with no options
                            // also blocks, since 0 equals 0.
                            for(int i=0;i<list.size();i++){
                                // optionCount is the number of options in group i and uncheckedCount
                                // counts those whose checked flag is "0".
                                optionCount=list.get(i).getList().size();
                                uncheckedCount=0;
                                for(int j=0;j<list.get(i).getList().size();j++){
                                    if(list.get(i).getList().get(j).getChecked().equals("0")){
                                        uncheckedCount++;
                                    }
                                    Log.e("assdfasd",optionCount+"!!!!!!!!!!"+uncheckedCount+"");
                                }
                                if(optionCount==uncheckedCount){
                                    bixuan = "asdgdfsg";
                                    break;
                                }else {
                                    bixuan = "a5s6df46a54";
                                }
                            }
                        }
                        // Only the passing marker reaches YuguBaojiaAty. An empty marker and the
                        // blocking marker show the same prompt.
                        if(TextUtils.isEmpty(bixuan)){
                            T.showShort(context,"请完善信息!");
                        }else if(bixuan.equals("asdgdfsg")){
                            T.showShort(context,"请完善信息!");
                        }else{
                            Intent intent = new Intent(context,YuguBaojiaAty.class);
                            // The same order id is forwarded, so the next screen works on the
                            // order whose items were checked here.
                            intent.putExtra("aId",aId);
                            startActivity(intent);
                        }
                    }else {
                        T.showShort(context,"请完善信息!");
                    }
                } else {
                    T.showShort(context,"请完善信息!");
                }
                break;

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.CHECK_ITEM:
                            try {
                                // A reply without a "data" field, or one that fails to parse, is
                                // caught below, so nothing is added and both lists stay empty.
                                ArrayList<CheckItemBean> checkItems = (ArrayList<CheckItemBean>) JSON.parseArray(jsonObject.getString("data"), CheckItemBean.class);
                                for(int i =0;i<checkItems.size();i++){
                                    if(checkItems.get(i).getTestingType().equals("function")){
                                        multiChoiceItems.add(checkItems.get(i));
                                    }else {
                                        singleChoiceItems.add(checkItems.get(i));
                                    }
                                }
                                // The single-choice adapter is attached to the XListView itself,
                                // above the footer that holds the multi-choice groups.
                                NextStepSingleAdapter adapter1 = new NextStepSingleAdapter(context,singleChoiceItems);
                                xlist_view.setAdapter(adapter1);
                                //加载展开列表
                                ExpandableListAdapter adapter = new ExpandableListAdapter(context, multiChoiceItems);
                                //数据保存
                                aCache.put("duoxuanList",multiChoiceItems);
                                expendlist.setAdapter(adapter);
                                expendlist.setGroupIndicator(null);
//设置默认全部展开
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    expendlist.expandGroup(i);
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
                // Any status other than "201" or "-1" leaves the lists empty and shows the
                // server's "codeTxt" text; if that field is missing, the JSONException is only
                // logged.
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
