/*
 * Shows a pull-to-refresh, paged list of authentication entries for the logged-in franchisee, all
 * fetched with CANCEL_AUTHENTUCATION and the same fixed "6" argument. onResume and onRefresh ask
 * for page 1 with isload false, and onLoadMore asks for the current pageIndex with isload true.
 * Every reply lands in the Handler, which advances pageIndex, replaces or extends result and hands
 * it to the adapter. Load more is turned on only after a full page arrives, and an empty list
 * swaps the list view for a placeholder image.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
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

public class CancelCertificationFragment extends BaseFragment implements XListView.IXListViewListener{

    private ImageView iv_Nothing;
    private XListView xlist_view;
    /**
     * Backing list for the adapter; a page-1 reply replaces its contents and a load-more reply
     * appends to it.
     */
    private ArrayList<AuthenticationListChildBean> result = new ArrayList<>();

    private UserBean userBean;
    /**
     * Chooses replace (false) or append (true) for the next successful reply; each request sets it
     * just before sending.
     */
    private boolean isload = false;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.certification_fragment_layout,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Read once per view; every request uses its franchiseeId.
        userBean = UserInfoUtil.getUserBean(context);
        iv_Nothing = (ImageView) view.findViewById(R.id.iv_Nothing);
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // Load more stays off until a reply brings a full page.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        // adapter is a field initializer, so it already exists when the view is built.
        xlist_view.setAdapter(adapter);
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the loading dialog and reloads from page 1, dropping any pages loaded
        // before.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context,userBean.franchiseeId,pageSize+"",pageIndex+"","6",Configs.CANCEL_AUTHENTUCATION,handler);
    }

    @Override
    public void onClick(View v) {

    }


    /**handle*/
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Replies arrive as an Object[] holding the JSON body first and the result code string
            // second.
            Object[] objs = (Object[])msg.obj;
            String msgCode = (String)objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            // Both pull indicators stop before the code is checked, so they end on errors too.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            if(msgCode.equals("201")){
                closeLoadingDialog();
                switch (msg.what){
                    case Configs.CANCEL_AUTHENTUCATION:
                        // pageIndex advances before parsing, on every "201" reply. For example, a
                        // refresh sends 1 and leaves 2; the next load more sends 2 and leaves 3.
                        pageIndex++;
                        AuthenticationListBean bean;
                        try {
                            bean = JSON.parseObject(jsonObject.getString("data"),AuthenticationListBean.class);
                            if(bean != null && TextUtil.isValidate(bean.result)){
                                if(!isload){
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A page as long as pageSize may have more behind it, and a
                                    // shorter one ends paging. With pageSize 10, 10 items keep
                                    // load more on and 7 turn it off.
                                    if(bean.result.size() >= pageSize){
                                        xlist_view.setPullLoadEnable(true);
                                    }else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }else {
                                    result.addAll(bean.result);
                                    if(bean.result.size() >= pageSize){
                                        xlist_view.setPullLoadEnable(true);
                                    }else {
                                        xlist_view.setPullLoadEnable(false);
                                    }
                                }
                            }else {
                                // A missing or invalid result clears the list only for a page-1
                                // request; on load more the items already shown stay.
                                if(!isload){
                                    result.clear();
                                }
                                xlist_view.setPullLoadEnable(false);
                            }
                            adapter.setList(result);
                            // With no items the list view is hidden and iv_Nothing is shown
                            // instead.
                            if(result == null || result.size() < 1){
                                xlist_view.setVisibility(View.GONE);
                                iv_Nothing.setVisibility(View.VISIBLE);
                            }else {
                                xlist_view.setVisibility(View.VISIBLE);
                                iv_Nothing.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }else if(msgCode.equals("-1")){
                closeLoadingDialog();
                netError();
            }else {
                closeLoadingDialog();
                // Any other code shows the server's codeTxt as a short toast; if that key is
                // missing, the exception is only printed.
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context,msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**adapter*/
    private BaseListAdapter<AuthenticationListChildBean> adapter = new BaseListAdapter<AuthenticationListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cancel_renzheng, parent, false);
            }
            ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
            TextView tv_shangpinName = ViewHolder.get(convertView, R.id.tv_shangpinName);
            TextView tv_shangpinPrice = ViewHolder.get(convertView, R.id.tv_shangpinPrice);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);

            AuthenticationListChildBean bean = mAdapterDatas.get(position);

            // A failed image load shows the d2d2d2 colour resource.
            Glide.with(context)
                    .load(bean.imgPath)
                    .error(R.color.d2d2d2)
                    .into(iv_shangpin);
            tv_shangpinName.setText(bean.brName+bean.propertiesName);

            // TextUtils.isEmpty also covers null, so a missing offer shows a blank price instead
            // of a bare ¥.
            if(TextUtils.isEmpty(bean.userSysOffer)){
                tv_shangpinPrice.setText("");
            }else {
                tv_shangpinPrice.setText("¥"+bean.userSysOffer);
            }

            tv_time.setText(bean.reservaTime);
            return convertView;
        }
    };

    /**刷新数据*/
    @Override
    public void onRefresh() {
        // Sends the same request as onResume, but without the loading dialog.
        isload = false;
        pageIndex = 1;
        JsonUtils.authenticationList(context,userBean.franchiseeId,pageSize+"",pageIndex+"","6",Configs.CANCEL_AUTHENTUCATION,handler);
    }

    /**加载更多*/
    @Override
    public void onLoadMore() {
        // pageIndex is not changed here; it already points past the last page received.
        isload = true;
        JsonUtils.authenticationList(context,userBean.franchiseeId,pageSize+"",pageIndex+"","6",Configs.CANCEL_AUTHENTUCATION,handler);
    }
}
