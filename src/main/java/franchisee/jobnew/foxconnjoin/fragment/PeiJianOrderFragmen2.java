/*
 * Shows a paged list of orders, each with its item rows, and lets the user pay for, cancel or chat
 * about an order. onResume, onRefresh and onLoadMore each send a myOrder request through JsonUtils
 * with a fixed "0" argument and the shared handler. The handler picks the reply type from msg.what
 * and fills adapter1 through the result list. isload tells the handler whether an order reply
 * replaces or extends that list, and pageIndex advances after each successful order reply. The pay
 * button stores money and num, and the later ORDER_PAYMENT reply reads them.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import franchisee.jobnew.foxconnjoin.activity.ConfirmPaymentAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFuKuanDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.App;
import franchisee.jobnew.foxconnjoin.bean.MyOrderBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildBean;
import franchisee.jobnew.foxconnjoin.bean.MyOrderChildDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.OrderPaymentBean;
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
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeiJianOrderFragmen2 extends BaseFragment implements XListView.IXListViewListener {
    /**
     * False makes the next MY_ORDER reply replace the list, true makes it append. onResume and
     * onRefresh set it false, onLoadMore sets it true.
     */
    private boolean isload = false;
    /**
     * The single list given to adapter1 after every order reply. It is cleared only when isload is
     * false.
     */
    private ArrayList<MyOrderChildBean> result = new ArrayList<>();
    private XListView listView;
    private UserBean userBean;
    /**
     * Together with num, holds the tapped order's total and count from the pay tap until the
     * ORDER_PAYMENT reply, which puts them into the intent and then resets both to "".
     */
    private String money = "";
    private String num = "";


    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.certification_fragment_layout, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Every request and the chat connection read franchiseeId from userBean, so it must be set
        // before onResume sends its first request.
        userBean = UserInfoUtil.getUserBean(context);
        listView = (XListView) view.findViewById(R.id.xlist_view);
        // Pull-up loading starts off. The handler turns it on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(15);
        listView.setAdapter(adapter1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object is read as an array holding the reply JSON at index 0 and a code
            // string at index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both stop calls run for every reply, so the pull gesture that started the request
            // ends even on failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            MyOrderBean myOrderBean;
            // 请求成功
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.MY_ORDER:
                        // pageIndex grows before the data is parsed. For example, a refresh
                        // requests page 1 and its reply makes pageIndex 2, so the next load-more
                        // asks for page 2, and that reply makes it 3.
                        pageIndex++;
                        try {
                            myOrderBean = JSON.parseObject(jsonObject.getString("data"), MyOrderBean.class);
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    // A page holding at least pageSize rows keeps pull-up loading
                                    // on. With a pageSize of 10, a reply of 7 rows turns it off.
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
                                // An empty page clears the list only on refresh. On load-more the
                                // rows already shown are kept. Either way pull-up loading ends.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            adapter1.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.ORDER_PAYMENT:
                        try {
                            OrderPaymentBean orderPaymentBean = JSON.parseObject(jsonObject.getString("data"), OrderPaymentBean.class);
                            // ConfirmPaymentAty opens only for a non-empty payid. Otherwise money
                            // and num keep their values until the next pay tap overwrites them.
                            if (TextUtil.isValidate(orderPaymentBean.payid)) {
                                Intent intent = new Intent(context, ConfirmPaymentAty.class);
                                intent.putExtra("payid", orderPaymentBean.payid);
                                intent.putExtra("zongJia", money);
                                intent.putExtra("buyNum", num);
                                startActivity(intent);
                                money = "";
                                num = "";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.CANCEL_ORDER:
                        try {
                            T.showShort(context, jsonObject.getString("data"));
                            // Calling onResume directly resets to page 1 and re-requests the list
                            // after the cancel message is shown.
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {// 获取失败
                closeLoadingDialog();
                try {
                    // Failure replies carry their text under codeTxt. A missing key throws
                    // JSONException, which is caught, so no toast appears.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * One row per order. The header opens the order's details, and the three buttons pay, cancel
     * and open a chat with the store.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_daifukuan, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            TextView state = ViewHolder.get(convertView, R.id.state);
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            TextView btnthree = ViewHolder.get(convertView, R.id.btnthree);
            // The order is fetched on every bind and captured by the listeners, so a recycled row
            // gets listeners for the order it now shows.
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);
            state.setText(myOrderChildBean.stateStr); //设置订单状态
            // A new inner adapter is built on each bind. It is given the order id so that tapping
            // any item row opens the same details screen as the header.
            ListAdapter listAdapter = new ListAdapter(myOrderChildBean.details, myOrderChildBean.id);
            lv_show.setAdapter(listAdapter);
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderDaiFuKuanDetailsAty.class);
                    intent.putExtra("aId", myOrderChildBean.id);
                    startActivity(intent);
                }
            });

            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // These are kept in fields because the payment reply arrives later in the
                    // handler, which has no other link to the tapped order.
                    money = myOrderChildBean.money;
                    num = myOrderChildBean.num;
                    JsonUtils.orderPayment(context, userBean.franchiseeId, myOrderChildBean.id, myOrderChildBean.number, Configs.ORDER_PAYMENT, handler); //订单支付
                }
            });
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    // The reply comes back as CANCEL_ORDER, and the handler then reloads the first
                    // page.
                    JsonUtils.cancelOrder(context, userBean.franchiseeId, myOrderChildBean.id, Configs.CANCEL_ORDER, handler);  //取消订单
                }
            });
            btnthree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a private chat whose target is the order's store_id, with storeName as
                    // the title.
                    connect(userBean.rongyunToken, myOrderChildBean.store_id, myOrderChildBean.storeName);
                }
            });
            return convertView;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog();
        // Each time the fragment resumes, for example on returning from the payment screen, it
        // reloads page 1 in replace mode, so rows from later pages are dropped.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "0", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }


    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
    }

    private void connect(String token, final String shangjiaId, final String shangjiaName) {
        // Connects only when the current process name equals the app's package name. In any other
        // process the method does nothing.
        if (getActivity().getApplicationInfo().packageName.equals(App.getCurProcessName(getActivity().getApplicationContext()))) {
            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误。
                 */
                @Override
                public void onTokenIncorrect() {
                    T.showShort(context, "Token 错误");
                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // The current user's info is set only when headPortrait is valid. Otherwise
                    // the chat opens without it.
                    if (TextUtil.isValidate(userBean.headPortrait)) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    // The chat starts only after a successful connect, so a token error or
                    // connection error opens no chat.
                    RongIM.getInstance().startPrivateChat(context, shangjiaId, shangjiaName);
                }

                /**
                 * 连接融云失败
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    T.showShort(context, errorCode.getMessage());
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "0", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here. It relies on the handler having advanced it after the
        // previous order reply.
        isload = true;
        JsonUtils.myOrder(context, userBean.franchiseeId, "0", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }


    /**
     * Lists the item lines of one order. id is the parent order's id, used by every item row's
     * click.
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details, parent, false);
            }
            LinearLayout bgwhite = ViewHolder.get(convertView, R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            MyOrderChildDetailsBean myOrderChildDetailsBean = mAdapterDatas.get(position);
            // While the image fails to load, the d2d2d2 color resource is shown in its place.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            // The price string from the bean is shown as it is, after a ¥ sign.
            price.setText("¥" + myOrderChildDetailsBean.price);
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderDaiFuKuanDetailsAty.class);
                    intent.putExtra("aId", id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
