/*
 * Shows a paged list of items for the current franchisee, fetched through
 * JsonUtils.authenticationList with type "7" and the Configs.QUXIAO_FABU request code, with the
 * replies delivered to handler. initView and onRefresh ask for page 1 with isload false, and
 * onLoadMore asks for the page in the inherited pageIndex with isload true. The handler either
 * replaces or appends rows depending on isload, advances pageIndex, turns load more on only after
 * a full page, and swaps the list for an empty image when there are no rows. Tapping a row opens a
 * detail screen with that item's presentation URL.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.DingjiaDetailActivity;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListBean;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationListChildBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuxiaoSendFragment extends BaseFragment implements XListView.IXListViewListener{
    private XListView xlist_view;
    private ImageView iv_Nothing;

    private UserBean userBean;
    /**
     * The one list passed to the adapter. A first page or a refresh replaces its contents, and
     * later pages append to it.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();
    /**
     * Set before each request and read by the handler when the reply arrives, so it must match the
     * request that is in flight.
     */
    private boolean isload = false;//判断是第一次加载数据还是分页加载数据

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.quxiaosend_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Supplies the franchiseeId sent with every request.
        userBean = UserInfoUtil.getUserBean(context);
        iv_Nothing = (ImageView)view.findViewById(R.id.iv_Nothing);

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // Load more starts off; the handler turns it on only after a full page arrives.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        showLoadingDialog();

        isload = false;
        pageIndex = 1;
        // Arguments in order: franchiseeId, page size and page index as strings, the type "7", the
        // request code the handler switches on, and the handler that receives the reply.
        JsonUtils.authenticationList(context,userBean.franchiseeId,""+pageSize,""+pageIndex,"7",Configs.QUXIAO_FABU,handler);
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /*******************************网络请求*******************************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects an Object array holding the JSON reply at index 0 and the status code string
            // at index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            // Closes both indicators before branching, so whichever gesture started the request
            // ends whatever the result.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            // "201" counts as success and "-1" as a network error; any other code shows the
            // reply's codeTxt. The loading dialog is closed in each of these branches.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.QUXIAO_FABU:
                        // Advances before parsing, even if the page turns out empty or parsing
                        // fails. Example: page 1 succeeds, pageIndex becomes 2, and the next
                        // onLoadMore asks for page 2.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            if(bean!=null&& TextUtil.isValidate(bean.result)) {
                                if(!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page may mean more rows exist. Example: with pageSize
                                    // 10, a page of 10 turns load more on and a page of 7 turns it
                                    // off.
                                    if(bean.result.size()>=pageSize) {
                                        xlist_view.setPullLoadEnable(true);
                                    }else{
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }else{
                                    //分页加载
                                    result.addAll(bean.result);
                                    if(bean.result.size()>=pageSize) {
                                        xlist_view.setPullLoadEnable(true);
                                    }else{
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }
                            }else {
                                // An empty first page clears old rows; an empty later page keeps
                                // them. Either way load-more ends.
                                if (!isload) result.clear();
                                xlist_view.setPullLoadEnable(false);
                            }
                            // Hands the same result list to the adapter after every parse, whether
                            // rows were replaced, appended or cleared.
                            adapter.setList(result);
                            // An empty list gives way to the empty image, and rows bring the list
                            // back when a later load returns them.
                            if(result.size()<1) {
                                xlist_view.setVisibility(View.GONE);
                                iv_Nothing.setVisibility(View.VISIBLE);
                            }else{
                                xlist_view.setVisibility(View.VISIBLE);
                                iv_Nothing.setVisibility(View.GONE);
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
                try {
                    // Throws JSONException when the reply has no codeTxt, and that exception is
                    // only printed.
                    String msg_re = jsonObject.getString("codeTxt");
                    T.showShort(context, msg_re);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets to page 1 and marks the reply as a first page, so the handler replaces the rows.
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context,userBean.franchiseeId,""+pageSize,""+pageIndex,"7",Configs.QUXIAO_FABU,handler);
    }

    @Override
    public void onLoadMore() {
        // Reuses the pageIndex that the last successful reply already advanced, and the flag makes
        // the handler append.
        isload = true;
        JsonUtils.authenticationList(context,userBean.franchiseeId,""+pageSize,""+pageIndex,"7",Configs.QUXIAO_FABU,handler);
    }


    /**
     * Starts with a null list; the handler supplies result through setList.
     */
    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(null) {
        @Override
        public View getView(int position, View converview, ViewGroup parent) {
            if (converview == null) {
                // Inflates against the parent without attaching it, so the row layout's own
                // parameters apply.
                converview = LayoutInflater.from(context).inflate(R.layout.daidingjia_fragment_list_item, parent, false);
            }
            LinearLayout bgwhite = ViewHolder.get(converview, R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(converview, R.id.shopimage);
            View bottomview = ViewHolder.get(converview, R.id.bottomview);
            TextView shopname = ViewHolder.get(converview, R.id.shopname);
            TextView price = ViewHolder.get(converview, R.id.price);

            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.imgPath).asBitmap().into(shopimage);
            shopname.setText(bean.brName+bean.propertiesName);
            // The price shows with a ¥ prefix only when userSysOffer passes isValidate; otherwise
            // the text is cleared so a recycled row shows no old price.
            if(TextUtil.isValidate(bean.userSysOffer)) price.setText("¥"+bean.userSysOffer);
            else price.setText("");
            // The divider is hidden only under the last row.
            if (mAdapterDatas.size() - 1 == position) {
                bottomview.setVisibility(View.GONE);
            } else {
                bottomview.setVisibility(View.VISIBLE);
            }
            // The final bean captured here ties each click to the item this row was bound to; its
            // presentationUrl is passed as the "pic" extra.
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DingjiaDetailActivity.class);
                    intent.putExtra("pic",bean.presentationUrl);
                    startActivity(intent);
                }
            });
            return converview;
        }
    };

}
