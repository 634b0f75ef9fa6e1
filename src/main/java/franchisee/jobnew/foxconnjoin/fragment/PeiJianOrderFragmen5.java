/*
 * Shows a paged, pull-to-refresh list of the signed-in franchisee's orders, fetched with the
 * status argument "3". Each order row holds its own nested list of items and has buttons for a
 * complaint, a review, tracking the shipment and deletion. onResume, onRefresh and onLoadMore all
 * send the same myOrder request through JsonUtils, and every reply comes back to the one shared
 * handler. Before each request the isload flag is set so the handler knows whether to replace
 * result or append to it, and pageIndex moves forward only when a "201" reply arrives. A delete
 * also replies to this handler, which then calls onResume to reload from page one.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CheckWuliuInfoActivity;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiPingJiaDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.PingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.ToushuActivity;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.MyOrderBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeiJianOrderFragmen5 extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private UserBean userBean;
    /**
     * False means the next order-list reply replaces the rows, as after onResume or onRefresh.
     * True means it is appended, as after onLoadMore.
     */
    private boolean isload = false;
    /**
     * Backing list for adapter1, kept across pages and cleared only when a first-page reply is
     * handled.
     */
    private ArrayList<MyOrderChildBean> result = new ArrayList<>();


    /**
     * Each message carries an Object[] with the parsed JSONObject at index 0 and a status string
     * at index 1. "201" is success, "-1" is a network failure, and any other code shows the
     * server's "codeTxt" text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped before the status is checked, so they also end on
            // error replies.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.DELETE_ORDER://删除订单
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            // Calling onResume shows the loading dialog and requests page one
                            // again with isload false, so the deleted order leaves the list.
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.MY_ORDER://我的订单
                        // pageIndex advances on every successful reply, even an empty one, before
                        // the body is parsed. For example, onResume sets 1, the reply makes it 2,
                        // onLoadMore then asks for page 2, and its reply makes it 3.
                        pageIndex++;
                        try {
                            MyOrderBean myOrderBean = JSON.parseObject(jsonObject.getString("data"), MyOrderBean.class);
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    // A full page means more rows may follow. With a pageSize of
                                    // 10, a reply of 10 rows enables load-more and a reply of 7
                                    // turns it off.
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }

                                } else {
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or missing result clears the list only on a refresh.
                                // During load-more, the rows already shown are kept. Either way
                                // load-more is turned off.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // The same result list is passed on every reply, so the adapter shows
                            // whatever has built up across pages.
                            adapter1.setList(result);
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
                    // If "codeTxt" is absent, getString throws JSONException, which is caught, and
                    // no toast is shown.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created with a null list; the first successful order reply supplies result through setList.
     * Each row binds one order and its four action buttons.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate
                        (R.layout.item_myorder_daipingjia, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);//总布局
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);//店铺名
            TextView state = ViewHolder.get(convertView, R.id.state);//状态
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);//listview
            TextView tv_geshu = ViewHolder.get(convertView, R.id.tv_geshu);//总个数
            TextView tv_heji = ViewHolder.get(convertView, R.id.tv_heji);//合计
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);//投诉
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);//评价
            TextView btnthree = ViewHolder.get(convertView, R.id.btnthree);//物流
            TextView btnfour = ViewHolder.get(convertView, R.id.btnfour);//删除
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);
            state.setText(myOrderChildBean.stateStr);
            tv_geshu.setText(myOrderChildBean.num);
            tv_heji.setText("¥" + myOrderChildBean.money);
            // A fresh nested adapter is made on each bind and given the order id, so tapping any
            // item opens that order's detail screen.
            final ListAdapter listAdapter = new ListAdapter(myOrderChildBean.details, myOrderChildBean.id);
            lv_show.setAdapter(listAdapter);
            rl_totle.setOnClickListener(new View.OnClickListener() {// 进入订单详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderDaiPingJiaDetailsAty.class);
                    intent.putExtra("aId", myOrderChildBean.id);
                    startActivity(intent);
                }
            });
            btnone.setOnClickListener(new View.OnClickListener() {//点击投诉按钮
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ToushuActivity.class);
                    intent.putExtra("aId", myOrderChildBean.id);//订单id
                    // Uses the first item of the order as the picture, so details must hold at
                    // least one entry when this is tapped.
                    intent.putExtra("picAdd", myOrderChildBean.details.get(0).img_url);//图片
                    startActivity(intent);
                }
            });
            btntwo.setOnClickListener(new View.OnClickListener() {// 点击评价按钮
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PingJiaAty.class);
                    intent.putExtra("aId", myOrderChildBean.id);//订单id
                    // The review screen receives the id and image of the first item only, even
                    // when the order has several.
                    intent.putExtra("shangpinId", myOrderChildBean.details.get(0).mer_id);//商品id
                    intent.putExtra("picAdd", myOrderChildBean.details.get(0).img_url);//图片
                    startActivity(intent);
                }
            });
            btnthree.setOnClickListener(new View.OnClickListener() {//点击物流按钮
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                    intent.putExtra("expressId", myOrderChildBean.waybill);
                    intent.putExtra("company", myOrderChildBean.expressType);
                    startActivity(intent);
                }
            });
            btnfour.setOnClickListener(new View.OnClickListener() {//点击删除按钮
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // The reply carries the DELETE_ORDER code, so the handler toasts the server's
                    // "data" text and reloads. The loading dialog shown here is closed by that
                    // reply.
                    JsonUtils.cancelOrder(context, userBean.franchiseeId, myOrderChildBean.id, Configs.DELETE_ORDER, handler);
                }
            });
            return convertView;
        }
    };

    @Override
    protected void freshData() {

    }

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        // Inflated with no parent, so the root layout's own layout parameters are not applied.
        View view = inFlater.inflate(R.layout.certification_fragment_layout, null);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View view) {
        // The user is read once here. Every later request uses its franchiseeId, so this must run
        // before onResume sends the first request.
        userBean = UserInfoUtil.getUserBean(context);
        listView = (XListView) view.findViewById(R.id.xlist_view);
        // Load-more stays off until a reply returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // setDividerHeight takes pixels, so the gap between order cards is 15 pixels at any screen
        // density.
        listView.setDividerHeight(15);
        listView.setAdapter(adapter1);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment becomes visible again, for example after returning from the
        // review or complaint screen, so the list is reloaded from page one.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "3", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }


    @Override
    public void onRefresh() {
        // Same request as onResume but with no loading dialog, since the pull-to-refresh header
        // already shows progress.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "3", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, because the last successful reply already moved it to the
        // next page.
        isload = true;
        JsonUtils.myOrder(context, userBean.franchiseeId, "3", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }


    /**
     * Lists the items inside one order and holds that order's id for the click-through to its
     * detail.
     */
    private class ListAdapter extends BaseListAdapter<MyOrderChildDetailsBean> {
        private String id;

        public ListAdapter(List<MyOrderChildDetailsBean> list, String id) {
            super(list);
            this.id = id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate
                        (R.layout.item_order_details, parent, false);
            }
            LinearLayout bgwhite = ViewHolder.get(convertView, R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            MyOrderChildDetailsBean myOrderChildDetailsBean = mAdapterDatas.get(position);
            // If the image fails to load, the view is filled with the d2d2d2 colour resource
            // instead.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            price.setText("¥" + myOrderChildDetailsBean.price);
            // Tapping an item opens the same detail screen as tapping the order card, keyed by the
            // parent order id rather than the item.
            bgwhite.setOnClickListener(new View.OnClickListener() {// 进入订单详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderDaiPingJiaDetailsAty.class);
                    intent.putExtra("aId", id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


}
