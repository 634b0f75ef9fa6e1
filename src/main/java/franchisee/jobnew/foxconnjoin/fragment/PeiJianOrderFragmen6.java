/*
 * Shows a franchisee's after-sale screen with two tabs: one lists orders that can go to after-sale
 * service, the other lists after-sale records. Setup inflates both tab pages once and requests
 * page 1 of both lists at the same time. The radio buttons swap the two pages in and out of one
 * container. Pull-to-refresh and load-more on the visible tab send a paged request. Each reply
 * arrives in one Handler, which uses the request code to fill the matching row list and to decide
 * whether more pages can load. The row adapters route taps to order screens by state text, open a
 * chat with the store, or fetch a record's details before its screen opens.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiPingJiaDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiShouHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderShenQingShouHouDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderShouHouJiLuDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.MyOrderBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.ShouHouJiLuBean;
import franchisee.jobnew.foxconnjoin.bean.ShouHouJiLuChildBean;
import franchisee.jobnew.foxconnjoin.bean.ShouhouJiluDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the pull callbacks of both XListViews and to both radio buttons. The active tab is
 * never stored; it is read each time from which button is checked.
 */
public class PeiJianOrderFragmen6 extends BaseFragment implements XListView.IXListViewListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton rb_shouhou, rb_jilu;
    private FrameLayout content;
    private XListView listView1;
    private XListView listView2;
    private View shouhouView;
    private View jiluView;

    private UserBean userBean;
    /**
     * Set by the last pull on either list: false for a first load or a refresh, so the next reply
     * replaces the rows, and true for load-more, so the next reply appends. Both lists share this
     * flag, so the handler applies whatever the most recent request set, whichever list its reply
     * belongs to.
     */
    private boolean isload = false;
    /** The record list's own page counter; pageIndex is the after-sale list's. */
    private int pageIndex2 = 1;
    /**
     * Holds the rows of the after-sale tab. The same list object is cleared or appended in place
     * and handed to adapter1 after each reply.
     */
    private ArrayList<MyOrderChildBean> result = new ArrayList<>();
    /**
     * Holds the rows of the record tab, kept the same way and handed to adapter2.
     */
    private ArrayList<ShouHouJiLuChildBean> result2 = new ArrayList<>();


    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.tuikuanshouhou_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The user bean must be loaded first, because every request below sends its franchiseeId.
        userBean = UserInfoUtil.getUserBean(context);
        rb_shouhou = (RadioButton) view.findViewById(R.id.rb_shouhou);
        rb_jilu = (RadioButton) view.findViewById(R.id.rb_jilu);
        rb_shouhou.setOnCheckedChangeListener(this);
        rb_jilu.setOnCheckedChangeListener(this);
        content = (FrameLayout) view.findViewById(R.id.content);
        // Both tab pages are inflated once and kept. Switching tabs only moves them in and out of
        // content, so their rows stay loaded.
        shouhouView = getActivity().getLayoutInflater().inflate(R.layout.shenqingshouhou_layout, null);
        jiluView = getActivity().getLayoutInflater().inflate(R.layout.shouhoujilu_layout, null);

        //申请售后页面
        listView1 = (XListView) shouhouView.findViewById(R.id.xlist_view1);
        // Load-more stays off until a reply shows a full page; pull-to-refresh is on from the
        // start.
        listView1.setPullLoadEnable(false);
        listView1.setPullRefreshEnable(true);
        listView1.setXListViewListener(this);
        listView1.setDividerHeight(15);
        // adapter1 and adapter2 are field initializers, so they already exist when this runs, even
        // though they are declared further down.
        listView1.setAdapter(adapter1);

        //售后记录页面
        listView2 = (XListView) jiluView.findViewById(R.id.xlist_view2);
        listView2.setPullLoadEnable(false);
        listView2.setPullRefreshEnable(true);
        listView2.setXListViewListener(this);
        listView2.setDividerHeight(15);
        listView2.setAdapter(adapter2);

        // setChecked calls onCheckedChanged only when the checked state really changes, and that
        // call may already have added shouhouView. Removing both pages and then adding one leaves
        // exactly one child either way. This matters because adding a view that already has a
        // parent throws IllegalStateException.
        rb_shouhou.setChecked(true);
        content.removeView(shouhouView);
        content.removeView(jiluView);
        content.addView(shouhouView);

        // One loading dialog covers both starting requests; the first success or error reply to
        // arrive closes it.
        showLoadingDialog();
        isload=false;
        pageIndex=1;
        pageIndex2=1;
        // The two first-page requests run together, each with its own page counter and message
        // code, so their replies can arrive in either order.
        JsonUtils.shenqingshouhouList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex, Configs.SHENQINGSHOUHOU_LIST, handler);
        JsonUtils.shouhoujiluList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex2, Configs.SHOUHOUJILU_LIST, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        isload=false;
        if (rb_shouhou.isChecked()) {
            pageIndex=1;
            JsonUtils.shenqingshouhouList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex, Configs.SHENQINGSHOUHOU_LIST, handler);
        } else if (rb_jilu.isChecked()) {
            pageIndex2=1;
            JsonUtils.shouhoujiluList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex2, Configs.SHOUHOUJILU_LIST, handler);
        }

    }

    @Override
    public void onLoadMore() {
        isload = true;
        if (rb_shouhou.isChecked()) {
            JsonUtils.shenqingshouhouList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex, Configs.SHENQINGSHOUHOU_LIST, handler);
        } else if (rb_jilu.isChecked()) {
            JsonUtils.shouhoujiluList(context, userBean.franchiseeId, ""+pageSize, "" + pageIndex2, Configs.SHOUHOUJILU_LIST, handler);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button being unchecked also calls this, with isChecked false, and that call does
        // nothing. Only the newly checked button moves its page into content.
        if (isChecked && buttonView.getId() == R.id.rb_shouhou) {
            content.removeView(jiluView);
            content.addView(shouhouView);
        }
        if (isChecked && buttonView.getId() == R.id.rb_jilu) {
            content.removeView(shouhouView);
            content.addView(jiluView);
        }
    }

    /**
     * The Handler is created on the thread that builds the fragment, so replies are handled there
     * and can touch the views. msg.obj is read as an array holding the JSON reply and a status
     * string. "201" means success, "-1" a network failure, and anything else a server error whose
     * text is under codeTxt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                // msg.what is the request code passed when the request was sent, and tells which
                // list or action the reply belongs to.
                switch (msg.what) {
                    case Configs.SHENQINGSHOUHOU_LIST:
                        listView1.stopRefresh();
                        listView1.stopLoadMore();
                        // The counter rises on every successful reply, before parsing, even when
                        // the page is empty or cannot be parsed.
                        pageIndex++;
                        try {
                            MyOrderBean myOrderBean = JSON.parseObject(jsonObject.getString("data"), MyOrderBean.class);
                            // A page counts as full when it has at least pageSize rows. For
                            // example, with pageSize 10, a page of 10 rows turns load-more on and
                            // a page of 7 rows turns it off. The two branches differ only in
                            // clearing the rows first on refresh.
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView1.setPullLoadEnable(true);
                                    } else {
                                        listView1.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView1.setPullLoadEnable(true);
                                    } else {
                                        listView1.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or unparseable page clears the list only on refresh.
                                // After a load-more, the rows already shown are kept. Either way
                                // there is no more to load.
                                if (!isload) {
                                    result.clear();
                                }
                                listView1.setPullLoadEnable(false);
                            }
                            // setList runs even when no rows changed, so the adapter always holds
                            // result itself.
                            adapter1.setList(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.SHOUHOUJILU_LIST:
                        listView2.stopRefresh();
                        listView2.stopLoadMore();
                        // Follows the same paging rules as the after-sale tab, using pageIndex2,
                        // result2 and listView2.
                        pageIndex2++;
                        try {
                            ShouHouJiLuBean shouHouJiLuBean = JSON.parseObject(jsonObject.getString("data"), ShouHouJiLuBean.class);
                            if (shouHouJiLuBean != null && TextUtil.isValidate(shouHouJiLuBean.result)) {
                                if (!isload) {
                                    result2.clear();
                                    result2.addAll(shouHouJiLuBean.result);
                                    if (shouHouJiLuBean.result.size() >= pageSize) {
                                        listView2.setPullLoadEnable(true);
                                    } else {
                                        listView2.setPullLoadEnable(false);
                                    }
                                } else {
                                    result2.addAll(shouHouJiLuBean.result);
                                    if (shouHouJiLuBean.result.size() >= pageSize) {
                                        listView2.setPullLoadEnable(true);
                                    } else {
                                        listView2.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                if (!isload) {
                                    result2.clear();
                                }
                                listView2.setPullLoadEnable(false);
                            }

                            adapter2.setList(result2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Handles the reply to a record-row tap in adapter2; the dialog shown on that
                    // tap was already closed above. The parsed details go to the record detail
                    // screen as an extra. Nothing opens when the parsed data is null.
                    case Configs.SHOUHOU_XIANGQING:
                        try {
                            ShouhouJiluDetailsBean shouhouJiluDetailsBean = JSON.parseObject(jsonObject.getString("data"), ShouhouJiluDetailsBean.class);
                         if(shouhouJiluDetailsBean!=null){
                             Intent intent_shouhoujilu = new Intent(context, MyOrderShouHouJiLuDetailsAty.class);
                             intent_shouhoujilu.putExtra("shouhouJiluDetailsBean", shouhouJiluDetailsBean);
                             startActivity(intent_shouhoujilu);
                         }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The reply's data field is shown as a short message.
                    case Configs.SHENQING_SHOUHOU:
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else if (msgCode.equals("-1")) {
                // A failed list request ends the pull indicators too, so the list can be pulled
                // again.
                listView1.stopRefresh();
                listView1.stopLoadMore();
                listView2.stopRefresh();
                listView2.stopLoadMore();
                closeLoadingDialog();
                netError();
            } else {
                listView1.stopRefresh();
                listView1.stopLoadMore();
                listView2.stopRefresh();
                listView2.stopLoadMore();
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

    /**
     * Binds each after-sale order row. Rows are recycled, so every text, visibility and listener
     * is set again on each bind.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_shenqingshouhou, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            final TextView state = ViewHolder.get(convertView, R.id.state);
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);

            state.setText(myOrderChildBean.stateStr);

            // A new inner adapter is made on each bind to list the order's products. It carries
            // the order id and state so that a product tap opens the same screen as an order tap.
            ListAdapter listAdapter=new ListAdapter(myOrderChildBean.details,myOrderChildBean.id,myOrderChildBean.stateStr);
            lv_show.setAdapter(listAdapter);

            // The order screen is chosen from the state text just set. 待发货, 待收货 and 待评价 each have
            // their own screen, and any other text goes to MyOrderShenQingShouHouDetailsAty. Every
            // screen receives the order id as aId.
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(state.getText().toString().equals("待发货")){
                        Intent intent=new Intent(context, MyOrderDaiFaHuoDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }else if(state.getText().toString().equals("待收货")){
                        Intent intent=new Intent(context, MyOrderDaiShouHuoDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }else if(state.getText().toString().equals("待评价")){
                        Intent intent=new Intent(context, MyOrderDaiPingJiaDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(context, MyOrderShenQingShouHouDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }

                }
            });


            // btnone's label and target also follow the state text. The final GONE branch hides a
            // button that a recycled row may have shown for an earlier order.
            if(state.getText().toString().equals("待评价")){
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("申请售后");
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, MyOrderDaiPingJiaDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }
                });
            }else if(state.getText().toString().equals("交易完成")){
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("申请售后");
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, MyOrderShenQingShouHouDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }
                });
            }else if(state.getText().toString().equals("待发货")){
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("退款");
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, MyOrderDaiFaHuoDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }
                });
            }else if(state.getText().toString().equals("待收货")){
                btnone.setVisibility(View.VISIBLE);
                btnone.setText("退款/退货");
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, MyOrderDaiShouHuoDetailsAty.class);
                        intent.putExtra("aId",myOrderChildBean.id);
                        startActivity(intent);
                    }
                });
            }else{
                btnone.setVisibility(View.GONE);
            }

            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current user's info is set for the chat only when a head portrait is
                    // present. The private chat with the store, keyed by store_id, opens either
                    // way.
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId
                                , userBean.accountName, Uri.parse(userBean.headPortrait)));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    RongIM.getInstance().startPrivateChat(context, myOrderChildBean.store_id,myOrderChildBean.storeName);
                }
            });

            return convertView;
        }
    };

    /**
     * Lists the products of one order. id and stateStr belong to that parent order, not to the
     * product rows.
     */
    private class ListAdapter extends BaseListAdapter<MyOrderChildDetailsBean> {


        private String id;
        private String stateStr;

        public ListAdapter(List<MyOrderChildDetailsBean> list,String id,String stateStr) {
            super(list);
            this.id=id;
            this.stateStr=stateStr;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details, parent, false);
            }

            LinearLayout bgwhite=ViewHolder.get(convertView,R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price=ViewHolder.get(convertView,R.id.price);
            MyOrderChildDetailsBean myOrderChildDetailsBean=mAdapterDatas.get(position);
            // When the image fails to load, the d2d2d2 color resource is shown instead.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            price.setText("¥"+myOrderChildDetailsBean.price);

            //跳转到订单详情
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same state routing as the order row in adapter1, based on the state
                    // captured when this adapter was built.
                    if(stateStr.equals("待发货")){
                        Intent intent=new Intent(context, MyOrderDaiFaHuoDetailsAty.class);
                        intent.putExtra("aId",id);
                        startActivity(intent);
                    }else if(stateStr.equals("待收货")){
                        Intent intent=new Intent(context, MyOrderDaiShouHuoDetailsAty.class);
                        intent.putExtra("aId",id);
                        startActivity(intent);
                    }else if(stateStr.equals("待评价")){
                        Intent intent=new Intent(context, MyOrderDaiPingJiaDetailsAty.class);
                        intent.putExtra("aId",id);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(context, MyOrderShenQingShouHouDetailsAty.class);
                        intent.putExtra("aId",id);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }



    /**
     * Binds each after-sale record row with its store, state, product image, product name and
     * money.
     */
    private BaseListAdapter<ShouHouJiLuChildBean> adapter2 = new BaseListAdapter<ShouHouJiLuChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_shouhoujilu, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            final TextView state = ViewHolder.get(convertView, R.id.state);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            final ShouHouJiLuChildBean shouHouJiLuChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(shouHouJiLuChildBean.storeName);
            state.setText(shouHouJiLuChildBean.stateStr);
            Glide.with(context).load(shouHouJiLuChildBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(shouHouJiLuChildBean.mer_name);
            price.setText("¥" + shouHouJiLuChildBean.money);

            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does not open a screen directly. It requests the record's details
                    // under SHOUHOU_XIANGQING, and the handler opens the detail screen when that
                    // reply arrives.
                    showLoadingDialog();
                    JsonUtils.shouhouXiangQing(context, userBean.franchiseeId,shouHouJiLuChildBean.id, Configs.SHOUHOU_XIANGQING, handler);
                }
            });

            return convertView;
        }
    };

}
