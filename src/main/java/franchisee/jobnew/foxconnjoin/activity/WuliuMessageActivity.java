/*
 * Lists the franchisee's logistics messages in a pull-to-refresh XListView, paging through
 * JsonUtils.informationList with category "logisticsNew". onResume and onRefresh restart at page 1
 * in replace mode, onLoadMore requests the current pageIndex in append mode, and the shared
 * handler merges each reply into result and passes it to the adapter. Tapping a row sends
 * hasReadInformation and opens CheckWuliuInfoActivity; a long press offers a one-item popup that
 * sends deleteSys, after which the list reloads. pageIndex, pagesize, userBean and context are
 * inherited from BaseActivity.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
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
import franchisee.jobnew.foxconnjoin.view.PopupList;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流消息
 */

public class WuliuMessageActivity extends BaseActivity implements XListView.IXListViewListener {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private XListView listView;
    /**
     * false means the next list reply replaces result, true means it is appended after the rows
     * already loaded.
     */
    private boolean isload = false;
    /**
     * Rows shared by the adapter and the click and popup listeners, which index it with the list
     * position minus one.
     */
    private ArrayList<InformationListChildBean> result = new ArrayList<InformationListChildBean>();
    /**
     * Last raw screen point touched on the list, recorded by the touch listener and used to place
     * the long-press popup.
     */
    private float mRawX;
    private float mRawY;
    private List<String> popupMenuItemList = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, whatever its request code, arrives with msg.obj holding the response
            // JSONObject at index 0 and the status string at index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Stopped for every reply, errors included, so neither the pull header nor the
            // load-more footer stays spinning.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.INFORMATION_LIST:
                        // Advanced before parsing on each successful list reply: after a refresh
                        // sets 1, a good reply makes it 2, so the next onLoadMore asks for page 2.
                        pageIndex++;
                        try {
                            InformationListBean bean = JSON.parseObject(jsonObject.getString("data"), InformationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page enables pull-up loading and a short one disables
                                    // it; with pagesize 10, 10 rows enable it and 7 rows turn it
                                    // off.
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    result.addAll(bean.result);
                                    if (bean.result.size() >= pagesize) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                }
                            } else if (!isload) {
                                result.clear();
                            }
                            adapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_SYS:
                        try {
                            // For a delete, data is read as a plain message string and shown as a
                            // toast.
                            T.showShort(context, jsonObject.getString("data"));
                            // Calling onResume directly reruns super.onResume and a fresh page-1
                            // request, so the list is rebuilt without the deleted row.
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
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_wuliu_message);
        // 添加到集合中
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("交易物流消息");
        // Must be set before onResume runs, because every list request reads
        // userBean.franchiseeId.
        userBean = UserInfoUtil.getUserBean(context);
        // Pull-up loading stays off until a reply returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        // The popup has a single entry, so onPopupListClick does not check which item was chosen.
        popupMenuItemList.add("删除");
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // Returning false leaves the event to the list, so scrolling, clicks and long
                // presses still work; the listener only records the point.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item position is offset by one, which implies the XListView header takes
                // position 0. Request code HAS_READ_INFORMATION has no case in the handler.
                JsonUtils.hasReadInformation(context, userBean.franchiseeId, "franchisee", result.get(position - 1).id, Configs.HAS_READ_INFORMATION, handler);

                Intent intent = new Intent(context, CheckWuliuInfoActivity.class);
                // The tracking screen receives the waybill as expressId and the remark as company.
                intent.putExtra("expressId", result.get(position - 1).waybill);
                intent.putExtra("company", result.get(position - 1).remark);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                popupList.showPopupListWindow(view, position, mRawX, mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        showLoadingDialog();
                        // contextPosition is the long-pressed list position, so it takes the same
                        // minus-one offset; the DELETE_SYS code makes the handler toast and
                        // reload.
                        JsonUtils.deleteSys(context, userBean.franchiseeId, "franchisee", "logisticsNew", result.get(contextPosition - 1).id, Configs.DELETE_SYS, handler);
                    }
                });

                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the tracking screen.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after CheckWuliuInfoActivity closes, so
        // the list is fetched again from page 1 in replace mode.
        super.onResume();
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "logisticsNew", pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Same request as onResume but without the loading dialog; the handler stops the pull
        // header's progress when the reply arrives.
        isload = false;
        pageIndex = 1;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "logisticsNew", pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left alone here because the handler already advanced it past the last page
        // loaded.
        isload = true;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "logisticsNew", pagesize + "", pageIndex + "", Configs.INFORMATION_LIST, handler);
    }

    /**
     * Starts with a null list and shows rows once the handler calls setList; mAdapterDatas is
     * indexed by adapter position, without the header offset.
     */
    private BaseListAdapter<InformationListChildBean> adapter = new BaseListAdapter<InformationListChildBean>(null) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused and a new one is inflated only when none is supplied.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.wuliumessage_list_item, null);
            }
            TextView time = ViewHolder.get(view, R.id.time);
            TextView neirong = ViewHolder.get(view, R.id.neirong);

            InformationListChildBean informationListChildBean = mAdapterDatas.get(position);
            time.setText(informationListChildBean.createTime);
            neirong.setText(informationListChildBean.content);
            // isread "1" colors the row txt99 and any other value txt66; both branches set the
            // colors, so a recycled row never keeps the previous row's color.
            if (informationListChildBean.isread.equals("1")) {
                time.setTextColor(context.getResources().getColor(R.color.txt99));
                neirong.setTextColor(context.getResources().getColor(R.color.txt99));
            } else {
                time.setTextColor(context.getResources().getColor(R.color.txt66));
                neirong.setTextColor(context.getResources().getColor(R.color.txt66));
            }
            return view;
        }
    };
}
