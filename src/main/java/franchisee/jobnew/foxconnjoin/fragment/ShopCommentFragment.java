/*
 * Shows a paged list of comments for one goods item, with pull-to-refresh and pull-to-load-more.
 * The item id comes in through fragment arguments and is read when the view is built, and initView
 * then sends the first page request. onRefresh and onLoadMore set isload and pageIndex before
 * sending the same request. The handler reads isload when the reply arrives to decide whether to
 * replace or extend the shared result list. The row adapter builds a separate image-grid adapter
 * for each comment that has pictures.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import franchisee.jobnew.foxconnjoin.bean.CommentListBean;
import franchisee.jobnew.foxconnjoin.bean.CommentListChildBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.CircleImageView;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class ShopCommentFragment extends BaseFragment implements XListView.IXListViewListener {

    private UserBean userBean;
    private XListView xlist_view;
    /**
     * False means the next reply replaces the list (first page or refresh); true means it is
     * appended (load more).
     */
    private boolean isload = false;
    private String shangpinId;
    /**
     * The id is stored under the key "shangpinId", which creatFragmentView reads back, so the two
     * keys must stay identical. A fragment built without this method has no arguments, and
     * getArguments() returns null there.
     */
    public static ShopCommentFragment newInstance(String shangpinId) {
        ShopCommentFragment shopCommentFragment = new ShopCommentFragment();
        Bundle args = new Bundle();
        args.putString("shangpinId", shangpinId);
        shopCommentFragment.setArguments(args);
        return shopCommentFragment;
    }

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        shangpinId = getArguments().getString("shangpinId");
        View view = inflater.inflate(R.layout.shopcommt_fragment_layout, null);
        initView(view);
        return view;
    }

    /**
     * Load-more starts disabled and is switched on only after a full page has arrived.
     * userBean.franchiseeId, read once here, is sent with every request.
     */
    private void initView(View view) {
        userBean = UserInfoUtil.getUserBean(context);
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);//添加监听
        xlist_view.setAdapter(adapter);
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.commentList(context, userBean.franchiseeId, shangpinId, pageSize + "", pageIndex + "", Configs.COMMENT_LIST, handler);
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private ArrayList<CommentListChildBean> result = new ArrayList<>();
    /**
     * msg.obj is expected to be an Object[] with the JSONObject at index 0 and the status code
     * string at index 1. Both list indicators are stopped first, whatever the outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();
            if (msgCode.equals("201")) {// 正确访问服务器
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.COMMENT_LIST:  // 列表
                        try {
                            CommentListBean bean = JSON.parseObject(jsonObject.getString("data"), CommentListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // Load-more stays available only when the page was full. For
                                    // example, with a pageSize of 10, 10 items keep it on, while 7
                                    // items turn it off because a short page means nothing
                                    // follows.
                                    if (bean.result.size() >= pageSize) xlist_view.setPullLoadEnable(true);
                                    else xlist_view.setPullLoadEnable(false);
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pageSize) xlist_view.setPullLoadEnable(true);
                                    else xlist_view.setPullLoadEnable(false);
                                }
                            } else {
                                // An empty or missing result clears the list only on refresh, so
                                // stale comments vanish. On load-more the list is kept, the pull
                                // state is left unchanged and pageIndex is not rolled back.
                                if (!isload) {
                                    result.clear();
                                }
                            }
                            // Runs for an empty result as well, so the list redraws after a
                            // refresh that cleared it.
                            adapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure rolls back the page number in the same way as the
                            // server-error branches.
                            if (isload) pageIndex--;
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {// 服务器错误
                closeLoadingDialog();
                // A failed next page is asked for again on the next pull.
                if (isload) pageIndex--;
                netError();
            } else {
                // 其他错误，服务器返回的错误
                closeLoadingDialog();
                if (isload) pageIndex--;
                try {
                    // The server's codeTxt is shown as a toast. If that key is absent, the
                    // JSONException is only logged.
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts with a null list and is filled only through setList in the handler.
     */
    private BaseListAdapter<CommentListChildBean> adapter = new BaseListAdapter<CommentListChildBean>(null) {
        @Override
        public View getView(int position, View converview, ViewGroup parent) {
            if (converview == null) {
                converview = LayoutInflater.from(context).inflate(R.layout.shopcomment_list_item, parent, false);
            }
            CircleImageView touxiang = ViewHolder.get(converview, R.id.touxiang);
            TextView mingzi = ViewHolder.get(converview, R.id.mingzi);
            TextView riqi = ViewHolder.get(converview, R.id.riqi);
            TextView neirong = ViewHolder.get(converview, R.id.neirong);
            NoScrollGridView gridview = ViewHolder.get(converview, R.id.gridview);
            CommentListChildBean commentListChildBean = mAdapterDatas.get(position);
            // If the avatar fails to load, the grey default avatar image is shown instead.
            Glide.with(context).load(commentListChildBean.imgUrl).error(R.mipmap.user_avder_hui).into(touxiang);
            mingzi.setText(commentListChildBean.name);
            riqi.setText(commentListChildBean.createTime);
            neirong.setText(commentListChildBean.content);
            if (commentListChildBean.imgs != null && commentListChildBean.imgs.size() > 0) {
                gridview.setVisibility(View.VISIBLE);
                // Each bound row gets its own picAdapter holding that row's images, so rows shown
                // together keep their own pictures.
                BaseListAdapter<String> picAdapter = picAdapter();
                gridview.setAdapter(picAdapter);
                picAdapter.setList(commentListChildBean.imgs);
            } else {
                gridview.setVisibility(View.GONE);
            }
            return converview;
        }
    };

    /**
     * Returns a new adapter on each call, so no grid shares its image list with another row.
     */
    private BaseListAdapter<String> picAdapter() {
        return new BaseListAdapter<String>(null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.shopcomment_pic_listitem, parent, false);
                }
                ImageView tupian = ViewHolder.get(convertView, R.id.tupian);
                // Each item is the image URL string itself, loaded as a bitmap.
                Glide.with(context).load(mAdapterDatas.get(position)).asBitmap().into(tupian);
                return convertView;
            }
        };
    }


    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 in replace mode, whatever was loaded before.
        isload = false;
        pageIndex = 1;
        JsonUtils.commentList(context, userBean.franchiseeId, shangpinId, pageSize + "", pageIndex + "", Configs.COMMENT_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request. For example, after page 2 has loaded, a pull
        // asks for page 3; if that fails, pageIndex returns to 2, so the next pull asks for page 3
        // again.
        isload = true;
        // 加载下一页
        pageIndex++;
        JsonUtils.commentList(context, userBean.franchiseeId, shangpinId, pageSize + "", pageIndex + "", Configs.COMMENT_LIST, handler);
    }
}
