/*
 * Shows the logged-in franchisee's items awaiting pricing as a paged, pull-to-refresh list, using
 * list type "1" and request code DAI_DINGJIA. The first page is requested once when the view is
 * built, and after that only refresh and load-more send requests. The shared handler replaces or
 * appends rows according to isload, advances pageIndex and switches load-more on full pages.
 * Tapping a row opens DingjiaDetailActivity with the row's presentationUrl.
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
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DaidingjiaFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xlist_view;
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();
    /**
     * False makes the next reply replace rows, true makes it append; onRefresh and onLoadMore set
     * it before sending.
     */
    private boolean isload = false;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inFlater = inflater;
        View view = inflater.inflate(R.layout.daidingjia_fragment_layout, null);
        initView(view);
        return view;
    }

    private UserBean userBean;
    private void initView(View view) {
        userBean= UserInfoUtil.getUserBean(context);
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        // The only automatic load runs here, when the view is created; onResume does not reload.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "1", Configs.DAI_DINGJIA, handler);
    }

    @Override
    protected void freshData() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Object[] objs = (Object[]) msg.obj;
            final String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both indicators are stopped on every reply, whichever gesture started the request.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.DAI_DINGJIA:
                        // Advanced on every successful reply, even an empty one, so the next
                        // load-more asks for the following page.
                        pageIndex++;
                        try {
                            AuthenticationListBean bean = JSON.parseObject(jsonObject.getString("data"), AuthenticationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page keeps load-more on: if pageSize were 10, ten
                                    // rows enable it and six disable it.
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
                                // An empty first page empties the list. An empty appended page
                                // keeps the rows already shown. Either way no later page follows.
                                if (!isload) {
                                    result.clear();
                                }
                                xlist_view.setPullLoadEnable(false);
                            }

                            // The list is handed over even when empty; this fragment has no
                            // empty-state image, so the list simply shows no rows.
                            adapter.setList(result);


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
                    // Without codeTxt in the reply, the JSONException is printed and no toast
                    // appears.
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }


    /**
     * Starts with no data; setList in handler supplies the rows read through mAdapterDatas.
     */
    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(null) {
        @Override
        public View getView(int position, View converview, ViewGroup parent) {
            if (converview == null) {
                converview = LayoutInflater.from(context).inflate(
                        R.layout.daidingjia_fragment_list_item, parent, false);

            }
            LinearLayout bgwhite = ViewHolder.get(converview, R.id.bgwhite);
            ImageView shopimage = ViewHolder.get(converview, R.id.shopimage);
            View bottomview = ViewHolder.get(converview, R.id.bottomview);
            TextView shopname = ViewHolder.get(converview, R.id.shopname);
            TextView price = ViewHolder.get(converview, R.id.price);
            //绑定数据
            final AuthenticationListChildBean bean = mAdapterDatas.get(position);
            // Loaded as a bitmap with no error placeholder, so a failed load leaves the view as
            // Glide leaves it.
            Glide.with(context).load(bean.imgPath).asBitmap().into(shopimage);
            shopname.setText(bean.brName + bean.propertiesName);
            // The price shows only when userSysOffer passes TextUtil.isValidate; otherwise it is
            // blanked, which also clears text left on a recycled row.
            if (TextUtil.isValidate(bean.userSysOffer)) {
                price.setText("¥" + bean.userSysOffer);
            } else {
                price.setText("");
            }
            // The divider is hidden on the last row only: with five rows, position 4 hides it and
            // positions 0 to 3 show it.
            if ((mAdapterDatas.size() - 1 == position)) {
                bottomview.setVisibility(View.GONE);
            } else {
                bottomview.setVisibility(View.VISIBLE);
            }
            //响应点击事件
            bgwhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DingjiaDetailActivity.class);
                    // The detail screen receives the presentation URL under "pic".
                    intent.putExtra("pic", bean.presentationUrl);
                    startActivity(intent);
                }
            });

            return converview;
        }

    };

    /**
     * Nothing reloads here, so returning to this fragment keeps the rows already loaded until the
     * user pulls to refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "1", Configs.DAI_DINGJIA, handler);
    }

    @Override
    public void onLoadMore() {
        isload = true;
        JsonUtils.authenticationList(context, userBean.franchiseeId, pageSize + "", pageIndex + "", "1", Configs.DAI_DINGJIA, handler);
    }
}
