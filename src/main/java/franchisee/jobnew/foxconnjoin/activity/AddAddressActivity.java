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
import franchisee.jobnew.foxconnjoin.bean.ChooseCityBean;
import franchisee.jobnew.foxconnjoin.bean.ChooseProvinceBean;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址
 */
public class AddAddressActivity extends BaseHidesoftActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private TextView action_right_title;
    private ImageView acbar_back_on;
    private TextView tv_area;
    private EditText ed_shouhuoren;
    private EditText ed_dianhua;
    private EditText ed_xiangxi;
    /** 选中区县的id */
    private String id;

    private ArrayList<ChooseProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_add_address);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();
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
        acbar_title_on.setText("添加地址");
        action_right_title.setText("保存");
        action_right_title.setTextColor(getResources().getColor(R.color.baseOrange));
        userBean = UserInfoUtil.getUserBean(context);
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:   //保存
                String deliveryName = ed_shouhuoren.getText().toString();
                String telephone = ed_dianhua.getText().toString();
                String address = ed_xiangxi.getText().toString();
                if (TextUtil.isEmpty(deliveryName) || TextUtil.isEmpty(telephone) || TextUtil.isEmpty(address)) {
                    Toast.makeText(this, "请填写完整地址信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (telephone.length() < 11) {
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingDialog();
                // pathId null: the same call inserts a new address.
                JsonUtils.addOrModifyAddress(context, userBean.franchiseeId,
                        tv_area.getText().toString(), deliveryName, telephone, address,
                        id, null, 25, handler);
                break;
            case R.id.rl_location:    //选择区域
                showPickerView();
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
                    case 25:
                        T.showShort(context, "保存成功！");
                        finish();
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

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_area.setText(options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3));
                id = options1Items.get(options1).getList().get(options2).getList().get(options3).getId();
                tv_area.setTextColor(Color.parseColor("#666666"));
            }
        })
                .setTitleText("")
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#666666"))
                .setDividerColor(Color.parseColor("#d2d2d2"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析 assets/area3.json
        try {
            InputStreamReader isr = new InputStreamReader(getAssets().open("area3.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            options1Items.addAll(JSON.parseArray(new JSONObject(builder.toString()).getString("data"), ChooseProvinceBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceAreaList = new ArrayList<>();
            for (int c = 0; c < options1Items.get(i).getList().size(); c++) {
                ChooseCityBean city = options1Items.get(i).getList().get(c);
                cityList.add(city.getAreaName());
                ArrayList<String> cityAreaList = new ArrayList<>();
                if (city.getList() != null && city.getList().size() != 0) {
                    for (int x = 0; x < city.getList().size(); x++) {
                        cityAreaList.add(city.getList().get(x).getAreaName());
                    }
                } else {
                    cityAreaList.add("");
                }
                provinceAreaList.add(cityAreaList);
            }
            options2Items.add(cityList);
            options3Items.add(provinceAreaList);
        }
    }
}
