/*
 * Shows a franchisee's orders as a paged list with pull-to-refresh, and turns each order's state
 * text into a set of action buttons. Every request goes through JsonUtils with the shared handler,
 * and the handler uses msg.what to pick the reply branch. Order-list replies fill result and the
 * adapter. Cancel, delete and confirm-receipt replies reload from page one. Paging depends on
 * pageIndex and isload, which onResume, onRefresh, onLoadMore and the handler all share, and a pay
 * click holds the order's money and num in fields until the payment reply opens the payment
 * screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CheckWuliuInfoActivity;
import franchisee.jobnew.foxconnjoin.activity.ConfirmPaymentAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderAllDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiShouHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.PingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.ToushuActivity;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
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
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView refresh and load-more callbacks, so pulling the list sends the same
 * order request that onResume sends.
 */
public class PeiJianOrderFragmen1 extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    /**
     * False for a fresh first-page load and true for a load-more. The handler reads it to decide
     * whether a reply replaces result or is appended, so it must be set before each request goes
     * out.
     */
    private boolean isload = false;
    /**
     * Backing list for the order rows. It lives across replies and holds every page loaded so far;
     * the handler clears or extends it and then passes it to adapter1.
     */
    private ArrayList<MyOrderChildBean> result = new ArrayList<>();
    /**
     * Read once in initView. Its franchiseeId goes with every request, and its name and head
     * portrait feed the chat profile.
     */
    private UserBean userBean;
    /**
     * Total and quantity of the order whose pay button was tapped last. They are kept until the
     * ORDER_PAYMENT reply arrives, because that reply carries only a payid, and both are cleared
     * once the payment screen starts.
     */
    private String money = "", num = "";

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.certification_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        userBean = UserInfoUtil.getUserBean(context);
        listView = (XListView) view.findViewById(R.id.xlist_view);
        // The load-more footer starts off. Only the handler switches it on, once a full page
        // arrives, so a short or empty first list never offers more.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(15);
        // adapter1 starts with no data; the handler fills it through setList after each order-list
        // reply.
        listView.setAdapter(adapter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one each time the fragment resumes, so orders changed on a detail, payment
        // or review screen show their new state. The cancel and receipt replies also call this
        // method to reload.
        showLoadingDialog();
        // With isload false and pageIndex 1, the request asks for the first page and the handler
        // replaces result instead of appending to it.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is an Object array with the JSONObject at index 0 and the result code string
            // at index 1. msg.what is the Configs constant that was passed with the request.
            Object mObjects[] = (Object[]) msg.obj;
            String msgCode = (String) mObjects[1];
            JSONObject jsonObject = (JSONObject) mObjects[0];
            // The refresh header and the load-more footer are both stopped for every reply,
            // success or not, so neither keeps spinning after a failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            // Only the code "201" counts as success. "-1" goes to netError, and any other code
            // shows the reply's codeTxt.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    //查询我的订单
                    case Configs.MY_ORDER:
                        // pageIndex advances on every successful order-list reply, even an empty
                        // one, so the next onLoadMore asks for the following page. With a page
                        // size of 10, onResume asks for page 1 and leaves pageIndex at 2; a
                        // load-more then asks for page 2 and leaves it at 3.
                        pageIndex++;
                        try {
                            // If data fails to parse, the exception is only logged in the catch
                            // below and the rows stay as they were.
                            MyOrderBean myOrderBean = JSON.parseObject(jsonObject.getString("data"), MyOrderBean.class);
                            if (myOrderBean != null && TextUtil.isValidate(myOrderBean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(myOrderBean.result);
                                    // A full page means more may follow, so the footer is enabled;
                                    // a short page ends paging. With a page size of 10, a reply of
                                    // 10 items turns load-more on, while a reply of 7 turns it
                                    // off.
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    // A load-more page is appended after the earlier pages, with
                                    // the same full-page test for the footer.
                                    result.addAll(myOrderBean.result);
                                    if (myOrderBean.result.size() >= pageSize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or missing page empties the list only on a fresh load.
                                // An empty load-more page keeps what is shown. Either way it is
                                // the end, so the footer is turned off.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // setList runs on both the filled and the empty path, so a cleared
                            // result also clears the rows on screen.
                            adapter1.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    //确认收货
                    case Configs.CONFIRM_RECEIPT:
                        try {
                            // Shows the server's data text, then onResume reloads page one so the
                            // confirmed order shows its new state.
                            T.showShort(context, jsonObject.getString("data"));
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //取消订单
                    case Configs.CANCEL_ORDER:
                        try {
                            // Cancel and delete both reply here, so either one shows the server
                            // text and reloads the list from page one.
                            T.showShort(context, jsonObject.getString("data"));
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //提醒发货
                    case Configs.TIXING_FAHUO:
                        try {
                            // A reminder reply only shows the server text; unlike cancel and
                            // receipt, no reload follows.
                            T.showShort(context, jsonObject.getString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //订单支付
                    case Configs.ORDER_PAYMENT:
                        try {
                            // The payment reply supplies only the payid; the total and quantity
                            // come from the money and num fields set by the pay click.
                            OrderPaymentBean orderPaymentBean = JSON.parseObject(jsonObject.getString("data"), OrderPaymentBean.class);
                            // Without a valid payid no screen opens, and money and num keep their
                            // values until the next pay click overwrites them.
                            if (TextUtil.isValidate(orderPaymentBean.payid)) {
                                Intent intent = new Intent(context, ConfirmPaymentAty.class);
                                intent.putExtra("payid", orderPaymentBean.payid);
                                intent.putExtra("zongJia", money);
                                intent.putExtra("buyNum", num);
                                startActivity(intent);
                                // Cleared once the screen starts, so this order's total and
                                // quantity are not carried into a later payment.
                                money = "";
                                num = "";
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
                closeLoadingDialog();
                String msgre = null;
                try {
                    // For any other code the reply's codeTxt is shown. If it is missing, the
                    // JSONException is only logged and no message appears.
                    msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Repeats onResume's first-page request without showing the loading dialog.
        isload = false;
        pageIndex = 1;
        JsonUtils.myOrder(context, userBean.franchiseeId, "", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);

    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, because the last successful reply already advanced it to
        // the next page number. Setting isload to true makes the handler append.
        isload = true;
        JsonUtils.myOrder(context, userBean.franchiseeId, "", pageSize + "", pageIndex + "", "", Configs.MY_ORDER, handler);
    }

    /**
     * Builds one row per order. The adapter starts with a null list and receives result through
     * setList.
     */
    private BaseListAdapter<MyOrderChildBean> adapter1 = new BaseListAdapter<MyOrderChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is looked up again, and each button's text,
            // visibility and listener is set again for the order being bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_all, parent, false);
            }
            RelativeLayout rl_totle = ViewHolder.get(convertView, R.id.rl_totle);
            TextView tv_shopName = ViewHolder.get(convertView, R.id.tv_shopName);
            TextView state = ViewHolder.get(convertView, R.id.state);
            NoScrollListView lv_show = ViewHolder.get(convertView, R.id.lv_show);
            TextView btnone = ViewHolder.get(convertView, R.id.btnone);
            TextView btntwo = ViewHolder.get(convertView, R.id.btntwo);
            TextView btnthree = ViewHolder.get(convertView, R.id.btnthree);
            TextView btnfour = ViewHolder.get(convertView, R.id.btnfour);
            // final so that the click listeners created below capture this row's order.
            final MyOrderChildBean myOrderChildBean = mAdapterDatas.get(position);
            tv_shopName.setText(myOrderChildBean.storeName);
            state.setText(myOrderChildBean.stateStr);
            // 按钮点击事件
            if (state.getText().toString().equals("待支付") || state.getText().toString().equals("待付款")) {
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnone.setText("付款");
                btntwo.setText("取消订单");
                btnthree.setText("联系客服");
                btnfour.setVisibility(View.GONE);
                // 付款
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // Stored before the request because the payment reply does not return
                        // them. The handler reads them when it opens the payment screen.
                        money = myOrderChildBean.money;
                        num = myOrderChildBean.num;
                        JsonUtils.orderPayment(context, userBean.franchiseeId, myOrderChildBean.id, myOrderChildBean.number, Configs.ORDER_PAYMENT, handler);
                    }
                });
                // 取消订单
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // The reply arrives as CANCEL_ORDER, shows the server text and reloads the
                        // list.
                        JsonUtils.cancelOrder(context, userBean.franchiseeId, myOrderChildBean.id, Configs.CANCEL_ORDER, handler);
                    }
                });
                // 联系客服
                btnthree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat profile is set only when a head portrait exists, because
                        // Uri.parse needs that string. Without one the chat still opens, but no
                        // current-user profile is set here.
                        if (TextUtil.isValidate(userBean.headPortrait)) {
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId, userBean.accountName, Uri.parse(userBean.headPortrait)));
                            //设置消息体内是否携带用户信息
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }
                        // The order's store_id is the chat target and storeName is its title.
                        RongIM.getInstance().startPrivateChat(context, myOrderChildBean.store_id, myOrderChildBean.storeName);

                    }
                });
            } else if (state.getText().toString().equals("待发货")) {
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnone.setText("提醒发货");
                btntwo.setText("退款");
                // Only the reminder and refund actions show for this state; btnthree and btnfour
                // are hidden.
                btnthree.setVisibility(View.GONE);
                btnfour.setVisibility(View.GONE);
                // 提醒发货
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // The TIXING_FAHUO reply only shows a message; the list is not reloaded.
                        JsonUtils.tiXingFaHuo(context, userBean.franchiseeId, myOrderChildBean.id, Configs.TIXING_FAHUO, handler);
                    }
                });
                // 退款
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refund opens MyOrderDaiFaHuoDetailsAty with the order id instead of
                        // sending a request from here.
                        Intent intent = new Intent(context, MyOrderDaiFaHuoDetailsAty.class);
                        intent.putExtra("aId", myOrderChildBean.id);
                        startActivity(intent);
                    }
                });

            } else if (state.getText().toString().equals("待评价")) {
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.VISIBLE);
                btnone.setText("投诉");
                btntwo.setText("评价");
                btnthree.setText("查看物流");
                btnfour.setText("删除订单");
                // 投诉
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ToushuActivity.class);
                        intent.putExtra("aId", myOrderChildBean.id);
                        // Only the first product's image is passed, so this expects details to
                        // hold at least one item.
                        intent.putExtra("picAdd", myOrderChildBean.details.get(0).img_url);
                        startActivity(intent);
                    }
                });
                // 评价
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PingJiaAty.class);
                        intent.putExtra("aId", myOrderChildBean.id);
                        // Review also passes the first product's mer_id, so from here an order
                        // with several products is reviewed through its first product.
                        intent.putExtra("shangpinId", myOrderChildBean.details.get(0).mer_id);
                        intent.putExtra("picAdd", myOrderChildBean.details.get(0).img_url);
                        startActivity(intent);
                    }
                });
                // 查看物流
                btnthree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                        // Passes waybill as expressId and expressType as company to the logistics
                        // screen.
                        intent.putExtra("expressId", myOrderChildBean.waybill);
                        intent.putExtra("company", myOrderChildBean.expressType);
                        startActivity(intent);
                    }
                });
                // 删除订单
                btnfour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // Delete reuses the cancel-order request, so its reply takes the
                        // CANCEL_ORDER branch and reloads the list.
                        JsonUtils.cancelOrder(context, userBean.franchiseeId, myOrderChildBean.id, Configs.CANCEL_ORDER, handler);
                    }
                });
            } else if (state.getText().toString().equals("待收货")) {
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.GONE);
                btnone.setText("确认收货");
                btntwo.setText("查看物流");
                btnthree.setText("退款/退货");
                // 确认收货
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // The CONFIRM_RECEIPT reply shows the server text and reloads the list
                        // from page one.
                        JsonUtils.confirmReceipt(context, userBean.franchiseeId, myOrderChildBean.id, Configs.CONFIRM_RECEIPT, handler);

                    }
                });
                // 查看物流
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                        intent.putExtra("expressId", myOrderChildBean.waybill);
                        intent.putExtra("company", myOrderChildBean.expressType);
                        startActivity(intent);
                    }
                });
                // 退款/退货
                btnthree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refund or return opens MyOrderDaiShouHuoDetailsAty with the order id.
                        Intent intent = new Intent(context, MyOrderDaiShouHuoDetailsAty.class);
                        intent.putExtra("aId", myOrderChildBean.id);
                        startActivity(intent);
                    }
                });
            } else if (state.getText().toString().equals("交易完成")) {
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.GONE);
                btnone.setText("删除订单");
                btntwo.setText("查看物流");
                btnthree.setText("投诉");
                // 删除订单
                btnone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // Same cancel-order request as the delete button for the review state,
                        // with the same reload on reply.
                        JsonUtils.cancelOrder(context, userBean.franchiseeId, myOrderChildBean.id, Configs.CANCEL_ORDER, handler);
                    }
                });
                // 查看物流
                btntwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                        intent.putExtra("expressId", myOrderChildBean.waybill);
                        intent.putExtra("company", myOrderChildBean.expressType);
                        startActivity(intent);
                    }
                });
                // 投诉
                btnthree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ToushuActivity.class);
                        intent.putExtra("aId", myOrderChildBean.id);
                        // As with the other complaint button, this needs at least one item in
                        // details for its image.
                        intent.putExtra("picAdd", myOrderChildBean.details.get(0).img_url);
                        startActivity(intent);
                    }
                });
            } else {
                // Unknown states hide all four buttons with INVISIBLE rather than GONE, so the row
                // keeps the space of its button area.
                btnone.setVisibility(View.INVISIBLE);
                btntwo.setVisibility(View.INVISIBLE);
                btnthree.setVisibility(View.INVISIBLE);
                btnfour.setVisibility(View.INVISIBLE);
            }
            // A new nested adapter on every bind ties the product list to this row's order, even
            // on a recycled row. The order id is passed so that product taps open the same detail
            // screen.
            ListAdapter listAdapter = new ListAdapter(myOrderChildBean.details, myOrderChildBean.id);
            lv_show.setAdapter(listAdapter);
            // 整个条目的点击事件
            rl_totle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyOrderAllDetailsAty.class);
                    intent.putExtra("aId", myOrderChildBean.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    };

    /**
     * 条目
     */
    private class ListAdapter extends BaseListAdapter<MyOrderChildDetailsBean> {

        /**
         * The parent order's id, not a product id; every product row opens that order's details.
         */
        private String AID;

        public ListAdapter(List<MyOrderChildDetailsBean> list, String id) {
            super(list);
            this.AID = id;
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
            // A failed image load shows the d2d2d2 colour in its place.
            Glide.with(context).load(myOrderChildDetailsBean.img_url).error(R.color.d2d2d2).into(shopimage);
            shopname.setText(myOrderChildDetailsBean.mer_name);
            // The ¥ sign is put before the price string as received, with no number formatting.
            price.setText("¥" + myOrderChildDetailsBean.price);

            bgwhite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every product row of one order opens the same order detail screen, keyed by
                    // AID.
                    Intent intent = new Intent(context, MyOrderAllDetailsAty.class);
                    intent.putExtra("aId", AID);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

}
