/*
 * Shows the signed-in franchisee's system messages as a paged pull-to-refresh list. Tapping a row
 * opens its detail screen, and a long press offers deletion from a popup. Every request goes
 * through JsonUtils with this screen's handler, which gets back a JSONObject and a status code and
 * dispatches on the request constant. onResume, onRefresh and a delete reply all restart from page
 * 1, while onLoadMore appends the next page; isload tells the handler which of the two to do.
 * result holds the shown rows and is handed to the adapter after each list reply.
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
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.PopupList;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements XListView.IXListViewListener{

    private View                        ztlview;
    private TextView                    acbar_title_on;
    private ImageView                   acbar_back_on;
    private XListView                   listView;
    /**
     * Set true by onLoadMore and false by onRefresh and onResume; the handler appends the reply
     * while it is true and replaces the rows while it is false.
     */
    private boolean                     isload = false;
    /**
     * Rows in list order; entry i is shown at list position i + 1, which is why both click
     * handlers subtract one.
     */
    private ArrayList<InformationListChildBean> result     = new ArrayList<>();
    /**
     * Last raw screen touch point, recorded by the touch listener so the long-press popup can open
     * where the finger is.
     */
    private float mRawX, mRawY;
    /**
     * Holds only the delete entry, and onPopupListClick ignores which entry was chosen, so any
     * popup click deletes the row.
     */
    private List<String>          popupMenuItemList  = new ArrayList<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_system_message);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);
        listView = (XListView)findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the spacer view takes the status bar's height, so the title bar
            // is laid out below the status bar.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("系统消息");
        // Every list and delete request reads userBean.franchiseeId, so the user is loaded before
        // the list is wired up.
        userBean = UserInfoUtil.getUserBean(context);

        // Load-more stays off until a list reply returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        popupMenuItemList.add("删除");

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // Returning false leaves the event unconsumed, so scrolling, clicks and long
                // presses still reach the list.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, SystemMessageDetailActivity.class);
                // The row's id travels as the extra "newId", which the detail screen reads to
                // request that message.
                intent.putExtra("newId",result.get(position - 1).id);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                popupList.showPopupListWindow(view, position, mRawX, mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }
                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {

                        showLoadingDialog();
                        // contextPosition carries the same header offset as the click position, so
                        // one is subtracted. The reply arrives on handler with what DELETE_SYS.
                        JsonUtils.deleteSys(context,userBean.franchiseeId,"franchisee","sysNew",result.get(contextPosition - 1).id,Configs.DELETE_SYS,handler);
                    }
                });
                // Returning true consumes the long press, so the same touch does not also open the
                // detail screen.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        isload = false;
        // Each time the screen comes back, including back from a detail screen, the list is
        // fetched again from page 1 and replaces what was shown.
        pageIndex = 1;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "sysNew", "" + pagesize, "" + pageIndex, Configs.INFORMATION_LIST, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Built when the activity object is created, with no data, so it already exists when
     * initializeData attaches it; rows arrive through setList after each list reply.
     */
    private BaseListAdapter<InformationListChildBean> adapter = new BaseListAdapter<InformationListChildBean>(null) {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused; a new one is inflated only when none is passed in.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.systemmessage_item_layout, null);
            TextView neirong = ViewHolder.get(view, R.id.neirong);

            InformationListChildBean informationListChildBean = mAdapterDatas.get(position);
            neirong.setText(informationListChildBean.title);

            // A message whose isread is "1" is drawn in txt99; a value that fails the check or is
            // anything else falls back to txt66.
            if (TextUtil.isValidate(informationListChildBean.isread))
            {
                if (informationListChildBean.isread.equals("1"))
                {
                    neirong.setTextColor(context.getResources().getColor(R.color.txt99));
                }
                else
                {
                    neirong.setTextColor(context.getResources().getColor(R.color.txt66));
                }
            }
            else
            {
                neirong.setTextColor(context.getResources().getColor(R.color.txt66));
            }

            return view;
        }
    };

    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "sysNew", "" + pagesize, "" + pageIndex, Configs.INFORMATION_LIST, handler);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not reset here because the last successful list reply already advanced it.
        // For example, after page 1 has loaded it is 2, so this requests page 2.
        isload = true;
        JsonUtils.informationList(context, userBean.franchiseeId, "franchisee", "sysNew", "" + pagesize, "" + pageIndex, Configs.INFORMATION_LIST, handler);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj is an array with the parsed reply at index 0 and its status code string at
            // index 1.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // Both pull indicators are stopped before the status check, so they also end on
            // errors.
            listView.stopRefresh();
            listView.stopLoadMore();
            // "201" means success, "-1" a network failure, and any other code a server error whose
            // text is in codeTxt.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.INFORMATION_LIST:
                        // Advancing on every successful list reply keeps pageIndex one past the
                        // last page received.
                        pageIndex++;
                        try {
                            InformationListBean bean = JSON.parseObject(jsonObject.getString("data"),InformationListBean.class);
                            if (bean != null && TextUtil.isValidate(bean.result)) {
                                if (!isload) {
                                    result.clear();
                                    result.addAll(bean.result);
                                    // A full page means more rows may remain. With pagesize 10, a
                                    // reply of 10 rows turns load-more on and a reply of 7 turns
                                    // it off.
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
                            } else {
                                // An empty or missing result clears the list only for a first-page
                                // load. An empty load-more keeps the rows already shown. Either
                                // way there is nothing more to load.
                                if (!isload) {
                                    result.clear();
                                }
                                listView.setPullLoadEnable(false);
                            }
                            adapter.setList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Configs.DELETE_SYS:
                        try {
                            franchisee.jobnew.foxconnjoin.utils.T.showShort(context, jsonObject.getString("data"));
                            // After a delete the toast shows the reply's data text, and onResume
                            // reloads page 1, which also shows the loading dialog again.
                            onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    String msgre = jsonObject.getString("codeTxt");
                    franchisee.jobnew.foxconnjoin.utils.T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
