/*
 * Shows the signed-in franchisee's notice messages as a paged list. It supports pull-to-refresh,
 * pull-to-load-more, tap to mark a notice read and long-press to delete one. Every request goes
 * through JsonUtils and is handed the shared handler, which receives the reply tagged with a
 * Configs request code and updates result and the adapter. The fields pageIndex and isload carry
 * state between a request and its reply: onResume and onRefresh reset to page 1 and replace the
 * rows, while onLoadMore asks for the next page and appends. A successful delete reruns onResume,
 * so the list is reloaded from page 1.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.InformationListBean;
import franchisee.jobnew.foxconnjoin.bean.InformationListChildBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.CircleImageView;
import franchisee.jobnew.foxconnjoin.view.PopupList;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知信息
 * */
public class TongzhiMessageActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * On API 19 and above this placeholder is resized in initializeData to the status bar height
     * and painted white.
     */
    private View ztlview;//状态栏
    private TextView acbar_title_on;//标题
    private ImageView acbar_back_on;

    private XListView listView;//通知列表
    /**
     * Set before each list request and read when the reply arrives, to choose between replacing
     * and appending rows.
     */
    private boolean isload = false;//是否是加载更多
    /**
     * Rows backing the adapter. The click handlers read it at position - 1, so list position 1
     * maps to result[0].
     */
    private ArrayList<InformationListChildBean> result = new ArrayList<>();

    /**
     * Holds the single entry added in initializeData, so the popup offers one action.
     */
    private List<String> popupMenuItemList = new ArrayList<String>();
    /**
     * Updated on every touch of the list, so a long-press popup opens where the finger last was.
     */
    private float mRawX;//屏幕x坐标
    private float mRawY;//屏幕y坐标

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tongzhi_message);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();

    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        listView = (XListView) findViewById(R.id.xlist_view);

    }

    @Override
    protected void initializeonclick() {

        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("通知消息");

        userBean = UserInfoUtil.getUserBean(context);

        // Load-more stays off until a list reply shows a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The adapter starts with no data; handler fills it through setList.
        listView.setAdapter(adapter);

        popupMenuItemList.add("删除");

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // Returning false lets the list go on handling the touch, so item clicks and long
                // clicks still fire after the coordinates are stored.
                return false;//此处必须返回false，否则OnClickListener获取不到监听
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reports the tapped notice as read, using the same minus-one offset as result.
                JsonUtils.hasReadInformation(context,userBean.franchiseeId,"franchisee",result.get(position-1).id,Configs.HAS_READ_INFORMATION,handler);

            }
        });

        //长按删除某一行
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                popupList.showPopupListWindow(view, position, mRawX, mRawY, popupMenuItemList,new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        // Returning true lets the popup open for every row.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        // contextPosition is the list position of the long-pressed row, so it is
                        // shifted by one to index result.
                        showLoadingDialog();
                        JsonUtils.deleteSys(context, userBean.franchiseeId, "franchisee", "noticeNew", result.get(contextPosition - 1).id, Configs.DELETE_SYS, handler);
                    }
                });
                // Returning true consumes the long press, so onItemClick is not also fired for the
                // same row.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground as well as the first start, so the list always
        // restarts from page 1.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee","noticeNew", pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                this.finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        // Same request as onResume but without the loading dialog, since the pull header shows
        // progress.
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "noticeNew",pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex was already advanced by the last successful reply, so this asks for the page
        // after the rows shown.
        isload = true;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee","noticeNew", pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply arrives as an array whose first element is the parsed JSON and whose
            // second is a status code string.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped for every reply, success or not.
            listView.stopRefresh();
            listView.stopLoadMore();
            // "201" means success and "-1" a network failure. Any other code shows the server's
            // codeTxt text.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {

                    case Configs.INFORMATION_LIST:
                        // Incremented before parsing, even when the page is empty. Example:
                        // onResume sets 1, its reply makes it 2, load-more requests page 2, and
                        // that reply makes it 3.
                        pageIndex++;
                        try {
                            InformationListBean bean = JSON.parseObject(jsonObject.getString("data"), InformationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page means more rows may follow. With pagesize 10, a
                                    // reply of 10 rows enables load-more and 7 rows disables it.
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else {
                                // An empty or missing result on a refresh clears the list. On a
                                // load-more the rows already shown are kept. Either way load-more ends.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            // Runs after both branches, so the adapter always receives the current
                            // list, even when it is empty.
                            adapter.setList(result);
                        } catch (Exception e) {
                            // Parse failures are only logged; the rows and load-more state already
                            // set stay as they were.
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_SYS:
                        try {
                            // Shows the server's data text as a toast, then reloads from page 1 so
                            // the deleted row disappears.
                            T.showShort(context, jsonObject.getString("data"));
                            onResume();
                        }catch (Exception e) {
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
                    // A missing codeTxt is only logged, so the user sees no message in that case.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Binds each notice to a row showing its image and content text.
     */
    private BaseListAdapter<InformationListChildBean> adapter = new BaseListAdapter<InformationListChildBean>(null) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are inflated only when the list has no recycled view to reuse.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.tongzhimessage_list_itemlayout, null);
            }

            CircleImageView touxiang = ViewHolder.get(view, R.id.touxiang);
            TextView information = ViewHolder.get(view, R.id.information);
            InformationListChildBean informationListChildBean = mAdapterDatas.get(position);

                // Loads the notice image into the round view, falling back to the grey avatar when
                // loading fails.
                Glide.with(context).load(informationListChildBean.img_path).error(R.mipmap.user_avder_hui).into(touxiang);

                information.setText(informationListChildBean.content);

            // isread "1" gives the txt99 text colour and any other value txt66, so read and unread
            // rows look different.
            if (informationListChildBean.isread.equals("1")) {
                information.setTextColor(context.getResources().getColor(R.color.txt99));
            } else {
                information.setTextColor(context.getResources().getColor(R.color.txt66));
            }

            return view;
        }
    };

}
