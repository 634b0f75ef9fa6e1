/*
 * Shows a pull-to-refresh, paged list of orders requested with status argument "1", where each
 * order row holds a nested list of its items. onResume and onRefresh request page 1, and
 * onLoadMore requests the current pageIndex. Every reply comes back through handler, which
 * replaces or appends rows in result and hands that list to adapter1. The isload flag, set just
 * before each request, tells handler whether the reply is a first page or an extra page. pageIndex
 * is bumped on each successful order reply, so the next load-more asks for the following page. Row
 * taps open the order detail screen, and btnone sends a reminder request whose reply handler shows
 * as a toast.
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
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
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

public class PeiJianOrderFragmen3 extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    /**
     * True while the pending request is a load-more; handler reads it to append rows instead of
     * replacing them, so it must be set before each request is sent.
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
        // Read once per view creation; its franchiseeId goes into every request below, so onResume
        // relies on this having run first.
        userBean = UserInfoUtil.getUserBean(context);
        listView = (XListView) view.findViewById(R.id.xlist_view);
        // Load-more starts off and is turned on only by handler after a full page comes back.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(15);
        // adapter1 is a field initializer, so it already exists here even though it is declared
        // further down the class.
        listView.setAdapter(adapter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is always reloaded from page 1; handler
        // closes the dialog whatever code the reply carries.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "1", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onRefresh() {
        // Same first-page request as onResume but without the loading dialog; handler calls
        // stopRefresh when the reply arrives.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "1", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not reset here: after page 1 succeeded handler left it at 2, so this asks
        // for page 2, then 3, and so on.
        isload = true;
        JsonUtils.myOrder(context, userBean.franchiseeId, "1", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);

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
            // msg.obj is expected to be a two-element array holding the parsed JSON reply at index
            // 0 and the result code string at index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped for every reply, success or not, so neither keeps
            // spinning after a failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.MY_ORDER:
                        // Incremented before parsing, so a reply whose data cannot be parsed still
                        // advances the page.
                        pageIndex++;
                        try {
                            MyOrderBean myOrderBean = JSON.parseObject(jsonObject.getString("data"),MyOrderBean.class);
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {//返回数据不为空 如果是下拉
                                if (!isload) {//如果进入的是下拉
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    // A full page means more may follow: with a pageSize of 10, a
                                    // reply of 10 rows keeps load-more on and a reply of 7 turns
                                    // it off.
                                    if (myOrderBean.result.size() >= pageSize) {//如果返回的数据不少于每页条数
                                        listView.setPullLoadEnable(true);//允许加载
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {//加载更多
                                    // Appended after the rows already shown, keeping server page
                                    // order.
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {//返回数据为空
                                // An empty first page clears the old rows. An empty load-more
                                // keeps them. Either way load-more is turned off.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // Reached in both the filled and the empty case, so the list matches
                            // result after every parsed order reply.
                            adapter1.setList(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The reminder reply only shows the server's data text; the list is not
                    // reloaded.
                    case Configs.TIXING_FAHUO:
                        try {
                            T.showShort(context, jsonObject.getString("data"));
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
     * Built with a null list; rows appear once handler calls setList. Each row shows one order
     * with its store name, state text and items.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_daifahuo, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            TextView state = ViewHolder.get(convertView, R.id.state);
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            // Listeners are set again on every bind, so a recycled row acts on the order now at
            // this position and not on the one it showed before.
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);
            state.setText(myOrderChildBean.stateStr);
            // A new inner adapter is made on each bind and given the order id, so tapping an item
            // opens the same order as tapping the row.
            ListAdapter listAdapter = new ListAdapter(myOrderChildBean.details, myOrderChildBean.id);
            lv_show.setAdapter(listAdapter);
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiFaHuoDetailsAty.class);
                    intent.putExtra("aId",myOrderChildBean.id);
                    startActivity(intent);
                }
            });
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed by handler when the TIXING_FAHUO reply arrives.
                    showLoadingDialog();
                    JsonUtils.tiXingFaHuo(context,userBean.franchiseeId,myOrderChildBean.id,Configs.TIXING_FAHUO,handler);
                }
            });
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiFaHuoDetailsAty.class);
                    intent.putExtra("aId",myOrderChildBean.id);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * AID is the parent order's id; item rows only display item data and use AID for navigation.
     */
    private class ListAdapter extends BaseListAdapter<MyOrderChildDetailsBean> {
        private String AID;
        public ListAdapter(List<MyOrderChildDetailsBean> list,String id) {
            super(list);
            AID=id;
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
            // If the image fails to load, the d2d2d2 colour resource is shown in its place.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            // The price string is shown as received, with the ¥ sign put in front.
            price.setText("¥" + myOrderChildDetailsBean.price);
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MyOrderDaiFaHuoDetailsAty.class);
                    intent.putExtra("aId",AID);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
