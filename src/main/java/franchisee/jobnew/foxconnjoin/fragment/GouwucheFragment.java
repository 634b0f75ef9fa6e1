/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list in which rows can be selected,
 * have their quantity changed, opened for details, and then either sent to checkout or deleted.
 * Every request goes through JsonUtils and returns to the single handler. A list response fills or
 * extends result and resizes buyNum, and the adapter then redraws the rows. The running total of
 * selected rows lives in PreferenceUtils. The select-all box recomputes it from every row, and
 * each row box adds or subtracts its own subtotal. The edit button swaps the bottom action between
 * checkout, which builds an order JSON and opens ConfirmOrderAty, and delete, which sends the
 * selected cart ids.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CommodityDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.ConfirmOrderAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.GouwucheListBean;
import franchisee.jobnew.foxconnjoin.bean.GouwucheListChildBean;
import franchisee.jobnew.foxconnjoin.bean.QueRenOrderCanShuBean;
import franchisee.jobnew.foxconnjoin.bean.QueRenOrderCanShuChildBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.PreferenceUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class GouwucheFragment extends BaseFragment implements XListView.IXListViewListener

{
    private View ztlview;
    private TextView tv_edit;
    private XListView xlist_view;
    /**
     * False makes the next list response replace result, and true makes it append to result, as
     * onLoadMore does.
     */
    private boolean isload = false;
    /**
     * Backing list for the adapter and the source for selection flags, the select-all total, and
     * the ids sent to checkout or delete.
     */
    private ArrayList<GouwucheListChildBean> result = new ArrayList<>();

    private TextView heji;
    private TextView jiage;
    private TextView jiesuanordelate;//结算  删除
    /**
     * Indexed by list position and reallocated to result.size() on every list response. It is
     * filled as rows bind and changed by the minus and plus buttons.
     */
    private int[] buyNum;//商品购买数量
    /**
     * Every request made here posts to this handler. msg.obj is a two-element array holding the
     * response JSON and the status code string, and msg.what names the request.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull states are stopped for every response, whatever its code, so the header
            // and footer never stay in their loading state.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            // "201" is handled as success and "-1" as a network failure. Any other code shows the
            // server's codeTxt message.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                // A 201 reply whose msg.what matches no case below, such as the quantity updates,
                // only closes the loading dialog.
                switch (msg.what) {

                    case Configs.DELETE_CARTS://删除购物车
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            // Calling onResume reloads the first page, resetting isload and
                            // pageIndex, so the deleted rows drop out of the list.
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.SHOPPING_CART_LIST:

                        // pageIndex advances on every list response, before parsing, so the next
                        // onLoadMore asks for the following page. For example, the first page
                        // loads with index 1 and leaves pageIndex at 2. onResume and onRefresh set
                        // it back to 1.
                        pageIndex += 1;
                        try {
                            GouwucheListBean bean = JSON.parseObject(jsonObject.getString("data"), GouwucheListBean.class);

                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // Load-more stays enabled only when the page came back full,
                                    // meaning at least pageSize items. A shorter page means no
                                    // further page is expected.
                                    if (bean.result.size() >= pageSize) {
                                        xlist_view.setPullLoadEnable(true);
                                    } else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pageSize) {
                                        xlist_view.setPullLoadEnable(true);
                                    } else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or unparsable page clears the list only on a fresh
                                // load. An empty load-more page keeps the rows already shown.
                                if (!isload) {
                                    result.clear();
                                }
                            }
                            // buyNum is resized before the adapter redraws so every bound position
                            // has a slot. Setting checkChanged makes the first bound row reapply
                            // the select-all state and recompute the total.
                            buyNum = new int[result.size()];
                            checkChanged = true;
                            cartAdapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else
            //其他状态  错误信息提示
            {
                closeLoadingDialog();
                try {
                    // For codes other than 201 and -1 the response is expected to carry a codeTxt
                    // string. If it lacks one, the JSONException is only logged.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context.getApplicationContext(), msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };
    private CheckBox isall;
    /**
     * Follows the select-all box: true after it is checked, false after it is cleared.
     */
    private boolean check = false;
    /**
     * Set when the select-all box changes or a new list arrives. The next bound row then applies
     * check to every row.
     */
    private boolean checkChanged = false;
    /**
     * This adapter renders the cart rows from result. The first row bound after a select-all
     * change or a new list also recalculates the displayed total and saves it in preferences.
     */
    private BaseListAdapter<GouwucheListChildBean> cartAdapter = new BaseListAdapter<GouwucheListChildBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gouwuche_list_item, parent, false);
            }

            CheckBox ischoice = ViewHolder.get(convertView, R.id.ischoice);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            View kongbaiView = ViewHolder.get(convertView, R.id.kongbaiView);
            TextView price = ViewHolder.get(convertView, R.id.price);
            LinearLayout addnumberline = ViewHolder.get(convertView, R.id.addnumberline);
            ImageView sub1 = ViewHolder.get(convertView, R.id.sub1);
            final TextView number1 = ViewHolder.get(convertView, R.id.number1);
            ImageView add1 = ViewHolder.get(convertView, R.id.add1);
            TextView number1right = ViewHolder.get(convertView, R.id.number1right);
            View bottomview = ViewHolder.get(convertView, R.id.bottomview);
            // mAdapterDatas is the list handed to setList, which is result.
            final GouwucheListChildBean gouwucheListChildBean = mAdapterDatas.get(position);


            // The box of a recycled row drops the listener of the row it showed before, so setting it
            // below changes neither that row's selection nor the total.
            ischoice.setOnCheckedChangeListener(null);


            Glide.with(context).load(gouwucheListChildBean.imgUrl).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(gouwucheListChildBean.merName);
            price.setText("¥" + gouwucheListChildBean.price);//商品单价
            // The row's count is read from the bean's number string, which the +/- buttons keep up
            // to date, each time the row is bound. A non-numeric value makes Integer.valueOf throw.
            buyNum[position] = Integer.valueOf(gouwucheListChildBean.number);//商品购买数量
            number1right.setText("X" + buyNum[position]);

            number1.setText(String.valueOf(buyNum[position]));
            // Only the last row hides its bottom divider.
            if ((mAdapterDatas.size() - 1) == position) {
                bottomview.setVisibility(View.GONE);
            } else {
                bottomview.setVisibility(View.VISIBLE);
            }
            // The header label decides the mode. While it reads "编辑" the cart is not in edit mode,
            // so rows show the fixed "X n" count. Otherwise rows show the minus/plus stepper.
            if (tv_edit.getText().toString().equals("编辑")) {
                number1right.setVisibility(View.VISIBLE);
                addnumberline.setVisibility(View.GONE);
            } else {
                number1right.setVisibility(View.GONE);
                addnumberline.setVisibility(View.VISIBLE);
            }
            // check mirrors the select-all box. Right after it changes or a new list arrives, it
            // is applied to every row. When it is set, the total is the sum of price × number over
            // all rows. For example, 2 × ¥3.50 + 1 × ¥10 gives ¥17.00, which is saved as the stored
            // total. Any other binding shows the row's own selection and keeps the total.
            if (checkChanged && check) {
                checkChanged = false;
                float totle = 0;
                // Holds each row's subtotal, price times quantity, before it is summed into totle.
                float zongjia[] = new float[result.size()];
                ischoice.setChecked(true);
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setSelected(true);
                    float count = (Integer.valueOf(result.get(i).number));
                    zongjia[i] = (Float.valueOf(result.get(i).price)) * (count);
                    totle = totle + zongjia[i];
                }
                jiage.setText("¥" + String.format("%.2f", totle));//商品总价

                // The stored total is the base that the row checkbox listeners below add to and
                // subtract from.
                preferenceUtils.putZongJia(totle);
            } else if (checkChanged) {
                checkChanged = false;
                ischoice.setChecked(false);
                for (int i = 0; i < result.size(); i++) {

                    result.get(i).setSelected(false);
                }
                jiage.setText("¥0.00");//商品总价
                preferenceUtils.putZongJia(0);

            } else {
                ischoice.setChecked(gouwucheListChildBean.isSelected());
            }

            ischoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row adds buyNum × price to the stored total, and unchecking
                    // subtracts it. For example, a total of 17.00 minus a 2 × 3.50 row leaves
                    // 10.00. position and the bean are captured from the bind that created this
                    // listener.
                    if (isChecked) {
                        result.get(position).setSelected(true);
                        preferenceUtils.putZongJia(preferenceUtils.getZongJia() + (buyNum[position] * (Float.valueOf(gouwucheListChildBean.price))));//商品总价
                        jiage.setText("¥" + String.format("%.2f", preferenceUtils.getZongJia()));//商品总价
                    } else {
                        result.get(position).setSelected(false);
                        preferenceUtils.putZongJia(preferenceUtils.getZongJia() - (buyNum[position] * (Float.valueOf(gouwucheListChildBean.price))));//商品总价
                        jiage.setText("¥" + String.format("%.2f", preferenceUtils.getZongJia()));//商品总价
                    }
                }
            });
            sub1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never drops below 1. The new value is written back to the bean's
                    // number so later binds keep it, and it is sent to the server. The displayed
                    // total is not recomputed here.
                    if (buyNum[position] > 1) {
                        buyNum[position] = buyNum[position] - 1;
                        gouwucheListChildBean.number = String.valueOf(buyNum[position]);
                        number1.setText(String.valueOf(buyNum[position]));
                        JsonUtils.modifyCartsNum(context, userBean.franchiseeId, gouwucheListChildBean.id, String.valueOf(buyNum[position]), Configs.MODIFY_CARTS_NUM, handler);
                    }
                }
            });
            add1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's remark value, parsed as an integer, caps the count. Once buyNum
                    // reaches it, a plus press only shows the insufficient-stock toast and nothing
                    // is sent.
                    if (buyNum[position] >= Integer.valueOf(gouwucheListChildBean.remark)) {
                        T.showShort(context, "库存不足！");
                    } else {
                        buyNum[position] = buyNum[position] + 1;
                        gouwucheListChildBean.number = String.valueOf(buyNum[position]);
                        number1.setText(String.valueOf(buyNum[position]));
                        JsonUtils.modifyCartsNum(context, userBean.franchiseeId, gouwucheListChildBean.id, String.valueOf(buyNum[position]), Configs.MODIFY_CARTS_NUM, handler);
                    }
                }
            });
            // The image, the name and the blank area each open the same detail page with the
            // commodity id, type and cover image URL.
            shopimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommodityDetailsAty.class);
                    intent.putExtra("shangpinId", gouwucheListChildBean.commodityId);
                    intent.putExtra("shangpinleixing", gouwucheListChildBean.commodity_type);
                    intent.putExtra("fengmiantupian", gouwucheListChildBean.imgUrl);
                    startActivity(intent);
                }
            });
            shopname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailsAty.class);
                    intent.putExtra("shangpinId", gouwucheListChildBean.commodityId);
                    intent.putExtra("shangpinleixing", gouwucheListChildBean.commodity_type);
                    intent.putExtra("fengmiantupian", gouwucheListChildBean.imgUrl);
                    startActivity(intent);
                }
            });
            kongbaiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailsAty.class);
                    intent.putExtra("shangpinId", gouwucheListChildBean.commodityId);
                    intent.putExtra("shangpinleixing", gouwucheListChildBean.commodity_type);
                    intent.putExtra("fengmiantupian", gouwucheListChildBean.imgUrl);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    };
    private PreferenceUtils preferenceUtils;
    private UserBean userBean;

    @Override
    protected View creatFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        // Inflated without a parent, and the container supplied by BaseFragment places the
        // returned view.
        View view = inFlater.inflate(R.layout.gouwuche_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The user bean is read once here, and its franchiseeId goes into every cart request.
        userBean = UserInfoUtil.getUserBean(context);
        preferenceUtils = new PreferenceUtils(context);
        ztlview = view.findViewById(R.id.topview);
        // From KitKat on, the top spacer is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(param);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        tv_edit = view.findViewById(R.id.tv_edit);
        xlist_view = view.findViewById(R.id.xlist_view);
        isall = view.findViewById(R.id.isall);
        heji = view.findViewById(R.id.heji);
        jiage = view.findViewById(R.id.jiage);
        jiesuanordelate = view.findViewById(R.id.jiesuanordelate);

        tv_edit.setOnClickListener(this);
        jiesuanordelate.setOnClickListener(this);

        // Load-more starts disabled and is enabled only after a full page arrives.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(cartAdapter);


        // Setting checkChanged before notifying makes the next bound row push check onto every row
        // and recompute the total.
        isall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkChanged = true;
                if (isChecked) {
                    check = true;
                    cartAdapter.notifyDataSetChanged();
                } else {
                    check = false;
                    cartAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the cart from page 1 and replaces the list, behind a loading dialog.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.shoppingCartList(context, userBean.franchiseeId, "" + pageSize, "" + pageIndex, Configs.SHOPPING_CART_LIST, handler);
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:

                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText("完成");
                    tv_edit.setTextColor(getResources().getColor(R.color.baseOrange));
                    heji.setVisibility(View.GONE);
                    jiage.setVisibility(View.GONE);
                    jiesuanordelate.setText("删除");
                    // Entering edit mode only redraws the rows to show their steppers. Leaving it
                    // reloads the first page through onResume.
                    cartAdapter.notifyDataSetChanged();
                } else {
                    tv_edit.setText("编辑");
                    tv_edit.setTextColor(getResources().getColor(R.color.txt33));
                    heji.setVisibility(View.VISIBLE);
                    jiage.setVisibility(View.VISIBLE);
                    jiesuanordelate.setText("结算");
                    onResume();
                }
                break;
            case R.id.jiesuanordelate:
                StringBuilder stringBuilder = new StringBuilder();
                // Selected cart ids are joined with a comma after each one.
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).isSelected()) {
                        stringBuilder.append(result.get(i).id + ",");
                    }
                }
                if (TextUtil.isValidate(String.valueOf(stringBuilder))) {
                    String cartIds = String.valueOf(stringBuilder);
                    // The trailing comma is removed, so selected ids 5 and 8 give "5,8," and then
                    // "5,8".
                    cartIds = cartIds.substring(0, cartIds.length() - 1);
                    Log.e("deleteCarts", cartIds);
                    // The button label chooses the action: "结算" goes to checkout and "删除" deletes.
                    if (jiesuanordelate.getText().toString().equals("结算")) {
                        ArrayList<QueRenOrderCanShuBean> storeEntries = new ArrayList<>();
                        // This array is indexed by list position, so unselected slots stay null.
                        // Only the selected entries are added to storeEntries, one store entry per cart
                        // item, each holding a single commodity.
                        QueRenOrderCanShuBean[] storeBeans = new QueRenOrderCanShuBean[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).isSelected()) {
                                ArrayList<QueRenOrderCanShuChildBean> commodities = new ArrayList<>();
                                storeBeans[i] = new QueRenOrderCanShuBean();
                                storeBeans[i].setStoreId(result.get(i).store_id);
                                QueRenOrderCanShuChildBean childBean = new QueRenOrderCanShuChildBean();
                                childBean.setCommodityId(result.get(i).commodityId);
                                childBean.setNum(result.get(i).number);
                                childBean.setHasSpe(result.get(i).has_spec);
                                // has_spec is compared as a string. "true" sends the row's skuId,
                                // "false" sends an empty skuId, and any other value leaves skuId
                                // unset.
                                if (result.get(i).has_spec.equals("true")) {
                                    childBean.setSkuId(result.get(i).skuId);
                                } else if (result.get(i).has_spec.equals("false")) {
                                    childBean.setSkuId("");
                                }
                                commodities.add(childBean);
                                storeBeans[i].setInfos(commodities);
                                storeEntries.add(storeBeans[i]);
                            }

                        }
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        // The TypeToken gives Gson the element type of the list, so each entry is
                        // serialized as a QueRenOrderCanShuBean.
                        Type type = new TypeToken<List<QueRenOrderCanShuBean>>() {
                        }.getType();
                        String json = gson.toJson(storeEntries, type);
                        Log.e("querenOrder", json);
                        Intent intent = new Intent(context, ConfirmOrderAty.class);
                        // The confirm screen receives the type "2", the comma-joined cart ids and
                        // the order JSON.
                        intent.putExtra("type", "2");
                        intent.putExtra("gouwucheId", cartIds);
                        intent.putExtra("gouwucheJson", json);
                        startActivity(intent);

                    } else if (jiesuanordelate.getText().toString().equals("删除")) {
                        showLoadingDialog();
                        // The reply comes back as DELETE_CARTS, which shows the server message and
                        // reloads the list.
                        JsonUtils.deleteShoppingCart(context, userBean.franchiseeId, cartIds, Configs.DELETE_CARTS, handler);

                    }
                } else {
                    // Nothing is selected, so only a toast matching the current action is shown.
                    if (jiesuanordelate.getText().toString().equals("结算")) {
                        T.showShort(context, "请选择要结算的商品");
                    } else if (jiesuanordelate.getText().toString().equals("删除")) {
                        T.showShort(context, "请选择要删除的商品");
                    }

                }

                break;
        }

    }

    @Override
    public void onRefresh() {
        // Same first-page reload as onResume, but without the loading dialog, since the pull
        // header already shows progress.
        isload = false;
        pageIndex = 1;
        JsonUtils.shoppingCartList(context, userBean.franchiseeId, "" + pageSize, "" + pageIndex, Configs.SHOPPING_CART_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here. It already points at the next page because the handler
        // advanced it after the previous response.
        isload = true;
        JsonUtils.shoppingCartList(context, userBean.franchiseeId, "" + pageSize, "" + pageIndex, Configs.SHOPPING_CART_LIST, handler);
    }
}
