/*
 * Shows one tab of parts orders, where the tab position chosen in newInstance decides each row's
 * status label, which of four action buttons appear and what they read. newInstance stores the
 * position in the arguments, initView copies it into choiceposition, and the outer adapter's
 * getView branches on that value on every bind. Each button's click handler picks the activity to
 * open from the button's current text, so a label set in getView also decides where that button
 * leads. On tab 5, two header toggles flip isShouhou and rebind the rows. Pull to refresh only
 * closes its indicator after a delay.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CheckWuliuInfoActivity;
import franchisee.jobnew.foxconnjoin.activity.CommentOrderActivity;
import franchisee.jobnew.foxconnjoin.activity.ConfirmPaymentAty;
import franchisee.jobnew.foxconnjoin.activity.PeiJIanOrderDetailActivity;
import franchisee.jobnew.foxconnjoin.activity.ShenqingTuikuanActivity;
import franchisee.jobnew.foxconnjoin.activity.ToushuActivity;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

public class PeijianOrderFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Bundle key under which newInstance writes the tab position and initView reads it back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Read from the arguments in initView and only read after that. Values 0 to 5 each choose a
     * button set in getView; any other value runs no branch, so a row keeps whatever texts its
     * inflated or recycled view already had.
     */
    private int choiceposition;//哪个分页的fragment
    private XListView listView;
    private TextView shenqingshouhou, shouhoujilu;

    /**
     * Only changed by the header clicks in onClick, and only while choiceposition is 5; getView
     * reads it only in the tab 5 branch.
     */
    private boolean isShouhou = true;//是否售后申请页
    /**
     * Backs every row's nested product list. initView adds one entry after the outer adapter is
     * set, and the nested lists read it when their rows bind.
     */
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * Starts with a null list; initView supplies the rows through setList.
     */
    private BaseListAdapter<String> orderAdapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row still carries the previous bind's texts and visibilities, so every
            // branch below sets all four buttons and the status label again.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.peijianorder_lisst_item, null);
            }
            LinearLayout countline = ViewHolder.get(view, R.id.countline);
            ListView shoplistview = ViewHolder.get(view, R.id.shoplistview);
            TextView storeName = ViewHolder.get(view, R.id.storename);
            TextView orderstatu = ViewHolder.get(view, R.id.orderstatu);
            TextView btnone = ViewHolder.get(view, R.id.btnone);
            TextView btntwo = ViewHolder.get(view, R.id.btntwo);
            TextView btnthree = ViewHolder.get(view, R.id.btnthree);
            TextView btnfour = ViewHolder.get(view, R.id.btnfour);
            // Example: with choiceposition 3, buttons one to three read 退款/退货, 查看物流 and 确认收货,
            // button four is hidden, and the status reads 待收货.
            if (choiceposition == 0) {
                btnone.setText("退款");
                btntwo.setText("");
                btnthree.setText("");
                btnfour.setText("");
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.GONE);
                btnthree.setVisibility(View.GONE);
                btnfour.setVisibility(View.GONE);
                orderstatu.setText("待付款");
            } else if (choiceposition == 1) {
                btnone.setText("联系客服");
                btntwo.setText("取消订单");
                btnthree.setText("付款");
                btnfour.setText("");
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.GONE);
                orderstatu.setText("待付款");
            } else if (choiceposition == 2) {
                btnone.setText("退款");
                btntwo.setText("提醒发货");
                btnthree.setText("");
                btnfour.setText("");
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.GONE);
                btnfour.setVisibility(View.GONE);
                orderstatu.setText("待发货");
            } else if (choiceposition == 3) {
                btnone.setText("退款/退货");
                btntwo.setText("查看物流");
                btnthree.setText("确认收货");
                btnfour.setText("");
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.GONE);
                orderstatu.setText("待收货");
            } else if (choiceposition == 4) {
                btnone.setText("删除订单");
                btntwo.setText("查看物流");
                btnthree.setText("评价");
                btnfour.setText("投诉");
                btnone.setVisibility(View.VISIBLE);
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
                btnfour.setVisibility(View.VISIBLE);
                orderstatu.setText("交易完成");
            } else if (choiceposition == 5) {
                // Tab 5 has two modes, switched by the header toggles: the apply mode shows two
                // buttons, and the record mode shows only 查看详情. Both modes blank the status label.
                if (isShouhou) {
                    btnone.setText("联系客服");
                    btntwo.setText("申请售后");
                    btnthree.setText("");
                    btnfour.setText("");
                    btnone.setVisibility(View.VISIBLE);
                    btntwo.setVisibility(View.VISIBLE);
                    btnthree.setVisibility(View.GONE);
                    btnfour.setVisibility(View.GONE);
                    orderstatu.setText("");
                } else {
                    btnone.setText("查看详情");
                    btntwo.setText("");
                    btnthree.setText("");
                    btnfour.setText("");
                    btnone.setVisibility(View.VISIBLE);
                    btntwo.setVisibility(View.GONE);
                    btnthree.setVisibility(View.GONE);
                    btnfour.setVisibility(View.GONE);
                    orderstatu.setText("");
                }
            }

            shoplistview.setDividerHeight(0);
            // A new nested adapter over the shared data list is built on each bind of the outer
            // row.
            shoplistview.setAdapter(new BaseListAdapter<String>(data) {
                @Override
                public View getView(int position, View converview, ViewGroup viewGroup) {
                    if (converview == null) {
                        converview = getActivity().getLayoutInflater().inflate(R.layout.peijianorder_child_list_item, null);
                    }
                    LinearLayout layout = ViewHolder.get(converview, R.id.bgwhite);
                    ImageView shopImage = ViewHolder.get(converview, R.id.shopimage);
                    View bottomview = ViewHolder.get(converview, R.id.bottomview);
                    TextView shopName = ViewHolder.get(converview, R.id.shopname);
                    TextView price = ViewHolder.get(converview, R.id.price);
                    TextView number = ViewHolder.get(converview, R.id.number1right);
                    // Hides the divider under the last child. With the single entry initView adds,
                    // size minus one is 0, so the only child hides it.
                    if (mAdapterDatas.size() - 1 == position) {
                        bottomview.setVisibility(View.GONE);
                    } else {
                        bottomview.setVisibility(View.VISIBLE);
                    }
                    return converview;
                }
            });

            // Listeners are attached again on each bind so they point at this row's buttons. Each
            // one compares its button's text against fixed labels, and a label with no branch
            // opens nothing.
            btnone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden buttons were given empty text in getView, so this guard keeps them
                    // from routing anywhere.
                    if (TextUtil.isValidate(btnone.getText().toString())) {
                        if (btnone.getText().toString().equals("查看物流")) {
                            startActivity(CheckWuliuInfoActivity.class);
                        } else if (btnone.getText().toString().equals("评价")) {
                            startActivity(CommentOrderActivity.class);
                        } else if (btnone.getText().toString().equals("投诉")) {
                            startActivity(ToushuActivity.class);
                        } else if (btnone.getText().toString().equals("退款")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        } else if (btnone.getText().toString().equals("退款/退货")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        }
                    }
                }
            });
            // Same text dispatch for the second button, which is the only one that maps 申请售后 to
            // the refund request screen.
            btntwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtil.isValidate(btntwo.getText().toString())) {
                        if (btntwo.getText().toString().equals("查看物流")) {
                            startActivity(CheckWuliuInfoActivity.class);
                        } else if (btntwo.getText().toString().equals("评价")) {
                            startActivity(CommentOrderActivity.class);
                        } else if (btntwo.getText().toString().equals("投诉")) {
                            startActivity(ToushuActivity.class);
                        } else if (btntwo.getText().toString().equals("退款")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        } else if (btntwo.getText().toString().equals("申请售后")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        }
                    }
                }
            });
            // Same dispatch for the third button, which is the only one that maps 付款 to the
            // payment confirmation screen.
            btnthree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtil.isValidate(btnthree.getText().toString())) {
                        if (btnthree.getText().toString().equals("查看物流")) {
                            startActivity(CheckWuliuInfoActivity.class);
                        } else if (btnthree.getText().toString().equals("评价")) {
                            startActivity(CommentOrderActivity.class);
                        } else if (btnthree.getText().toString().equals("投诉")) {
                            startActivity(ToushuActivity.class);
                        } else if (btnthree.getText().toString().equals("退款")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        } else if (btnthree.getText().toString().equals("付款")) {
                            startActivity(ConfirmPaymentAty.class);
                        }
                    }
                }
            });
            // Same dispatch for the fourth button, which only ever reads 投诉 or is empty.
            btnfour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtil.isValidate(btnfour.getText().toString())) {
                        if (btnfour.getText().toString().equals("查看物流")) {
                            startActivity(CheckWuliuInfoActivity.class);
                        } else if (btnfour.getText().toString().equals("评价")) {
                            startActivity(CommentOrderActivity.class);
                        } else if (btnfour.getText().toString().equals("投诉")) {
                            startActivity(ToushuActivity.class);
                        } else if (btnfour.getText().toString().equals("退款")) {
                            startActivity(ShenqingTuikuanActivity.class);
                        }
                    }
                }
            });
            countline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tab position so the detail screen receives the same value that
                    // chose this row's buttons.
                    startActivity(new Intent(getActivity(), PeiJIanOrderDetailActivity.class).putExtra("choiceposition", choiceposition));
                }
            });
            return view;
        }
    };

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater in the inherited field before building the view.
        inFlater = inflater;
        View view = inflater.inflate(R.layout.peijianorder_fragment_layout, null);
        initView(view, inflater);
        return view;
    }

    /**
     * 获取实例
     */
    public static PeijianOrderFragment newInstance(int position) {
        // The tab position goes into the arguments rather than a field, so it is read back in
        // initView from getArguments.
        PeijianOrderFragment fragment = new PeijianOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view, LayoutInflater inflater) {
        shenqingshouhou = (TextView) view.findViewById(R.id.shenqingshouhou);
        shouhoujilu = (TextView) view.findViewById(R.id.shouhoujilu);
        shenqingshouhou.setOnClickListener(this);
        shouhoujilu.setOnClickListener(this);
        // Requires arguments set by newInstance; getArguments returns null on a fragment built any
        // other way.
        choiceposition = getArguments().getInt(ARG_POSITION);
        // The top line with the two after-sales toggles is shown only on tab 5, matching the only
        // tab that onClick reacts on.
        if (choiceposition == 5) {
            view.findViewById(R.id.topline).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.topline).setVisibility(View.GONE);
        }

        listView = (XListView) view.findViewById(R.id.xlist_view);
        // Paging is off and pull to refresh is on; the refresh handlers below only close the
        // indicators.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setDividerHeight(20);
        listView.setAdapter(orderAdapter);
        orderAdapter.setList(testList);

        // Filled after the adapter is attached; the nested adapters read data only when rows bind,
        // so the entry is present by then.
        data.add("1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void freshData() {
    }

    @Override
    public void onClick(View view) {
        // Both toggles do nothing unless this is tab 5. The chosen toggle turns baseOrange and the
        // other turns txt66, and notifyDataSetChanged rebinds the rows so getView reads the new
        // isShouhou.
        switch (view.getId()) {
            case R.id.shenqingshouhou:
                if (choiceposition == 5) {
                    isShouhou = true;
                    shenqingshouhou.setTextColor(getResources().getColor(R.color.baseOrange));
                    shouhoujilu.setTextColor(getResources().getColor(R.color.txt66));
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.shouhoujilu:
                if (choiceposition == 5) {
                    isShouhou = false;
                    shenqingshouhou.setTextColor(getResources().getColor(R.color.txt66));
                    shouhoujilu.setTextColor(getResources().getColor(R.color.baseOrange));
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        //刷新一次完一次要stop
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Same one-second close as onRefresh; load more is disabled in initView, so this only runs
        // if paging is turned on.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }, 1000);
    }
}
