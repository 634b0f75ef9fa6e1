/*
 * Edits a saved delivery address. The form is filled from a ShouHuoAddListChildBean passed in the
 * intent, and the region line is chosen from a three-level province, city and district picker
 * built from the area3.json asset. Saving checks the fields, then sends them with the picked
 * district id and the address id through JsonUtils; deleting sends the address id. Both requests
 * report to the same handler, which tells them apart by msg.what and closes the screen on success.
 * initJsonData must run before the picker opens, since it fills the three option lists the picker
 * reads.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseHidesoftActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.ChooseAreaBean;
import franchisee.jobnew.foxconnjoin.bean.ChooseCityBean;
import franchisee.jobnew.foxconnjoin.bean.ChooseProvinceBean;
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 *
 */
public class EditAddressActivity extends BaseHidesoftActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private TextView action_right_title;
    private ImageView acbar_back_on;
    private TextView tv_area;
    private EditText ed_shouhuoren;
    private EditText ed_dianhua;
    private EditText ed_xiangxi;
    /**
     * Address being edited, or null when the intent has no "ShouHuoAddress" extra; its id
     * identifies the record for both save and delete.
     */
    private ShouHuoAddListChildBean bean;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_edit_address);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
        if (getIntent() != null) {
            bean = (ShouHuoAddListChildBean) getIntent().getSerializableExtra("ShouHuoAddress");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ed_shouhuoren = (EditText) findViewById(R.id.ed_shouhuoren);
        ed_dianhua = (EditText) findViewById(R.id.ed_dianhua);
        ed_xiangxi = (EditText) findViewById(R.id.ed_xiangxi);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        findViewById(R.id.tv_delete_address).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        action_right_title.setVisibility(View.VISIBLE);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("编辑地址");
        action_right_title.setText("保存");
        action_right_title.setTextColor(getResources().getColor(R.color.baseOrange));
        // userBean supplies franchiseeId for every request, so it must be loaded before any click
        // can reach onClick.
        userBean = UserInfoUtil.getUserBean(context);
        // Builds the picker data once, up front, so opening the picker later needs no file read.
        initJsonData();
        // The prefilled area text comes from the bean, but areaId stays null until the user picks
        // a region again.
        if (bean != null) {
            ed_shouhuoren.setText(bean.name);
            ed_dianhua.setText(bean.phone);
            ed_xiangxi.setText(bean.detailedPath);
            tv_area.setText(bean.provincialCity);
        }
    }

    /**
     * Id of the district last chosen in the picker; null until a choice is made, or when the
     * chosen city has no districts.
     */
    private String areaId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:   //退出
                finish();
                break;
            case R.id.action_right_title:   //保存
                String deliveryName = ed_shouhuoren.getText().toString();
                String telephone = ed_dianhua.getText().toString();
                String address = ed_xiangxi.getText().toString();
                // All three text fields must be non-empty; the area line is not checked here.
                if (TextUtil.isEmpty(deliveryName) || TextUtil.isEmpty(telephone) || TextUtil.isEmpty(address)) {
                    Toast.makeText(this, "请填写完整地址信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is tested: "1380013800" (10 characters) is rejected, while any
                // 11 or more characters pass, digits or not.
                if (TextUtil.isEmpty(telephone) || telephone.length() < 11) {
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog stays up until the handler gets the reply; it closes the
                // dialog on every branch.
                showLoadingDialog();
                // Without a "ShouHuoAddress" extra (AddAddressActivity) no pathId is sent, so the
                // same call inserts; result code ADD_OR_MODIFY_ADDRESS marks this request in the
                // handler.
                JsonUtils.addOrModifyAddress(context, userBean.franchiseeId,
                        tv_area.getText().toString(),
                        deliveryName,
                        telephone,
                        address,
                        areaId,
                        bean == null ? null : bean.id,
                        Configs.ADD_OR_MODIFY_ADDRESS, handler);
                break;
            case R.id.rl_location:    //选择区域
                showPickerView();
                break;
            // Delete reads bean.id, so this action relies on the screen having been opened with an
            // address to edit.
            case R.id.tv_delete_address:      //删除地址
                showLoadingDialog();
                // Result code DELETE_ADDRESS lets the handler tell a delete reply apart from a save
                // reply.
                JsonUtils.deleteAddress(context, userBean.franchiseeId, bean.id, Configs.DELETE_ADDRESS, handler);
                break;
        }
    }

    /**
     * Each reply arrives as an Object[] holding the parsed JSONObject and then a status string.
     * "201" means success, "-1" a network failure, and any other code shows the server's "codeTxt"
     * message. The screen closes only on success.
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
                    case Configs.DELETE_ADDRESS:
                        T.showShort(context, "删除成功！");
                        finish();
                        break;
                    case Configs.ADD_OR_MODIFY_ADDRESS:
                        T.showShort(context, "保存成功！");
                        finish();
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                // If the reply lacks "codeTxt", the JSONException is printed and no message is
                // shown.
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Because of setOutSideCancelable(false), tapping outside does not dismiss the picker; only
     * cancel or confirm closes it.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // The shown text joins the three names with no separator; for a city without districts
            // the third name is the "" placeholder, so only the province and city appear.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                // The three picker indexes follow the same nesting as chooseProvinceBeen, so they
                // select the chosen district's id directly; a city with no districts has none.
                List<ChooseAreaBean> areas = chooseProvinceBeen.get(options1).getList().get(options2).getList();
                areaId = areas == null || areas.isEmpty() ? null : areas.get(options3).getId();
                tv_area.setText(tx);
                tv_area.setTextColor(Color.parseColor("#666666"));
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#666666"))
                .setDividerColor(Color.parseColor("#d2d2d2"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        // The three lists are index-aligned: options2Items[i] holds the city names of province i,
        // and options3Items[i][c] holds the district names of city c in that province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Parsed province tree, in which each province holds its cities and each city may hold
     * districts.
     */
    private ArrayList<ChooseProvinceBean> chooseProvinceBeen = new ArrayList<>();//缓存省市区的数据到内存

    /**
     * Reads the whole asset line by line, joining the lines without separators, and parses its
     * "data" array with fastjson. Any read or parse failure is printed and leaves the tree empty,
     * so the picker then has no entries.
     */
    private void initJsonData() {//解析数据
        try {
            InputStreamReader isr = new InputStreamReader(getAssets().open("area3.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line ;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            String msResult = builder.toString();
            JSONObject jsonObject = new JSONObject(msResult);
            chooseProvinceBeen.addAll(JSON.parseArray(jsonObject.getString("data"), ChooseProvinceBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // options1Items is pointed at the same list object, not a copy.
        options1Items = chooseProvinceBeen;
        // 按省份整理城市和区县名称，供三级选择器使用
        for (int i = 0; i < chooseProvinceBeen.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < chooseProvinceBeen.get(i).getList().size(); c++) {
                ChooseCityBean city = chooseProvinceBeen.get(i).getList().get(c);
                String CityName = city.getAreaName();
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();
                // A city with no districts gets a single "" entry, so the third picker column
                // always has something to show and index 0 stays valid.
                if (city.getList() != null && city.getList().size() != 0) {
                    for (int x = 0; x < city.getList().size(); x++) {
                        String AreaName = city.getList().get(x).getAreaName();
                        City_AreaList.add(AreaName);
                    }
                } else {
                    City_AreaList.add("");
                }
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Field initializers run before any method, so these lists already exist when initJsonData
     * fills them, even though they are declared below it.
     */
    private ArrayList<ChooseProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>>options3Items = new ArrayList<>();
}
