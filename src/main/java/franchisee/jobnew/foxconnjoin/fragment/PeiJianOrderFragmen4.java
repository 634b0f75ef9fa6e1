/*
 * Lists orders requested with status argument "2" in a pull-to-refresh list that pages in more
 * rows on demand, each row nesting the order's items. The first page is fetched in onResume and
 * onRefresh, and later pages in onLoadMore. handler is the single receiver for list, receipt and
 * error replies. The shared result list, the isload flag and pageIndex link the request side to
 * handler: isload picks replace versus append, and pageIndex advances after each successful order
 * reply. Row actions open the order detail, open a shipment tracking screen, or confirm receipt,
 * after which handler reloads page 1.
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
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiShouHuoDetailsAty;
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

public class PeiJianOrderFragmen4 extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    /**
     * Set right before each request and read by handler: true means append the reply to result,
     * false means replace result with it.
     */
    private boolean isload = false;
    private UserBean userBean;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.certification_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The franchiseeId from this bean is sent with every request, so this must run before
        // onResume fires its request.
        userBean = UserInfoUtil.getUserBean(context);
        listView = (XListView) view.findViewById(R.id.xlist_view);
        // Kept off until handler sees a full page, so a short first page never offers load-more.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(15);
        // adapter1 is assigned when the fragment object is built, which comes before this view
        // setup, so it is never null here.
        listView.setAdapter(adapter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1; handler closes this dialog on any reply code.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "2", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onRefresh() {
        // Resets paging like onResume but shows no dialog; handler ends the pull state with
        // stopRefresh.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "2", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onLoadMore() {
        isload = true;
        // Uses pageIndex as handler left it: after one successful page it is 2, after two it is 3.
        JsonUtils.myOrder(context, userBean.franchiseeId, "2", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);

    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {

    }

    private ArrayList<MyOrderChildBean> result = new ArrayList<>();
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The message carries an array of the JSON reply at index 0 and the code string at
            // index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Called for every reply so a failed load leaves no indicator running.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.MY_ORDER:
                        // Bumped before parsing, so the page advances even if the data field
                        // cannot be parsed.
                        pageIndex++;
                        try {
                            MyOrderBean myOrderBean = JSON.parseObject(jsonObject.getString("data"),MyOrderBean.class);
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {//返回数据不为空 如果是下拉
                                if (!isload) {//如果进入的是下拉
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    // Worked case: with a pageSize of 10, a 10-row reply leaves
                                    // load-more enabled and a 4-row reply disables it, since a
                                    // short page is taken as the last.
                                    if (myOrderBean.result.size() >= pageSize) {//如果返回的数据不少于每页条数
                                        listView.setPullLoadEnable(true);//允许加载
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {//加载更多
                                    // Extra pages are added after the rows already shown.
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {//返回数据为空
                                // An empty refresh empties the list; an empty load-more keeps the
                                // rows already shown. Either way load-more ends.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // Reached in both the filled and the empty case, so the list always
                            // shows result after a parsed order reply.
                            adapter1.setList(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // After a successful receipt confirmation the server text is shown and
                    // onResume is called to reload page 1 with the loading dialog.
                    case Configs.CONFIRM_RECEIPT:
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            onResume();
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
                    String msgre=jsonObject.getString("codeTxt");
                    T.showShort(context,msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts with a null list and is filled by handler through setList; each row is one order with
     * store name, state text, items and three action buttons.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_daishouhuo, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            TextView state = ViewHolder.get(convertView, R.id.state);
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            TextView btnthree = ViewHolder.get(convertView, R.id.btnthree);
            // Listeners are set again on every bind, so recycled rows act on the order at their
            // current position.
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);
            state.setText(myOrderChildBean.stateStr);
            // A fresh inner adapter per bind carries this order's id, so item taps open the same
            // detail screen as the row.
            ListAdapter listAdapter = new ListAdapter(myOrderChildBean.details, myOrderChildBean.id);
            lv_show.setAdapter(listAdapter);
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiShouHuoDetailsAty.class);
                    intent.putExtra("aId",myOrderChildBean.id);
                    startActivity(intent);
                }
            });
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handler closes this dialog when the CONFIRM_RECEIPT reply arrives and then
                    // reloads the list.
                    showLoadingDialog();
                    JsonUtils.confirmReceipt(context,userBean.franchiseeId,myOrderChildBean.id,Configs.CONFIRM_RECEIPT,handler);
                }
            });
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                    // The order's waybill is passed as expressId and its expressType as company.
                    intent.putExtra("expressId", myOrderChildBean.waybill);
                    intent.putExtra("company", myOrderChildBean.expressType);
                    startActivity(intent);
                }
            });
            btnthree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiShouHuoDetailsAty.class);
                    intent.putExtra("aId",myOrderChildBean.id);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * id is the parent order's id, used only for the detail screen opened from an item tap.
     */
    private class ListAdapter extends BaseListAdapter<MyOrderChildDetailsBean> {
        private String id;
        public ListAdapter(List<MyOrderChildDetailsBean> list, String id) {
            super(list);
            this.id=id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details, parent, false);
            }
            LinearLayout bgwhite = ViewHolder.get(convertView, R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);

            final MyOrderChildDetailsBean myOrderChildDetailsBean = mAdapterDatas.get(position);
            // A failed image load falls back to the d2d2d2 colour resource.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            // The price string is shown as received, with the ¥ sign put in front.
            price.setText("¥" + myOrderChildDetailsBean.price);
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiShouHuoDetailsAty.class);
                    intent.putExtra("aId",id);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
