/*
 * Shows a web page whose URL is the signed-in user's sign field, placed in the header of an
 * XListView that cannot scroll-refresh or load more. Two top-bar icons are wired up: one starts a
 * RongIM customer-service chat and the other opens MessageActivity. Each onResume asks for
 * personal-center data, and the Handler shows or hides a red dot from the unread system-message
 * count in the reply.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.MessageActivity;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.PersonalCenterBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixiuFragment extends BaseFragment {

    private WebView weixiuWeb;
    private XListView xlist_view;
    private View headView;
    private UserBean userBean;
    private ImageView iv_kefu;
    private ImageView iv_information;
    private View ztlview;
    private ImageView iv_redpoint;

    /**
     * Placeholder adapter given a null list, so the list shows only the empty layout and the web
     * view in the header carries the content.
     */
    private BaseListAdapter<String> nullAdapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.xlist_empty_layout, null);
            }
            return convertView;
        }
    };


    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        View view = inflater.inflate(R.layout.weixiu_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        userBean = UserInfoUtil.getUserBean(context);
        ztlview = view.findViewById(R.id.topview);
        // From API 19 on, the top spacer is resized to the status bar height. On older versions it
        // keeps the height from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        iv_kefu = (ImageView) view.findViewById(R.id.iv_kefu);
        iv_information = (ImageView) view.findViewById(R.id.iv_information);
        iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);
        iv_kefu.setOnClickListener(this);
        iv_information.setOnClickListener(this);

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(false);
        xlist_view.setAdapter(nullAdapter);
        nullAdapter.setList(null);
        headView = getActivity().getLayoutInflater().inflate(R.layout.weixiu_fragment_headview, null);
        weixiuWeb = (WebView) headView.findViewById(R.id.weixiuWeb);
        weixiuWeb = (WebView) view.findViewById(R.id.weixiuWeb);
        xlist_view.addHeaderView(headView);

        // A wide viewport plus overview mode fits the page to the screen width. Zoom gestures are
        // enabled, but the on-screen zoom buttons are hidden.
        WebSettings webSettings = weixiuWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            weixiuWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        weixiuWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Loads whatever URL is in userBean.sign at view creation. It is not loaded again on
        // resume.
        weixiuWeb.loadUrl(userBean.sign);

    }

    @Override
    protected void freshData() {


    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting on every resume keeps the red dot current, for example after the user returns
        // from MessageActivity.
        JsonUtils.personalCenter(context, userBean.franchiseeId, Configs.PERSONAL_CENTER, handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true clears the disk cache as well as the in-memory cache.
        weixiuWeb.clearCache(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_kefu:
                // Opens a RongIM customer-service chat from the hosting activity, with a fixed
                // service id and title.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_KEFU_ID", "在线客服", csInfo);

                break;
            case R.id.iv_information:
                // Opens the message list. The next onResume then refreshes the red dot.
                startActivity(MessageActivity.class);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Same reply format as the other fragment: the JSON reply is at index 0 and the status
            // code string is at index 1. "201" is success and "-1" is a network error.
            Object objs[] = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];

            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {

                    case Configs.PERSONAL_CENTER:
                        try {
                            PersonalCenterBean bean = JSON.parseObject(jsonObject.getString("data"), PersonalCenterBean.class);
                            if (bean != null) {
                                // A count of 0 hides the dot and any other value shows it. If
                                // parsing fails, the dot keeps its previous state.
                                if (bean.sysNewNum == 0) {
                                    iv_redpoint.setVisibility(View.GONE);
                                } else {
                                    iv_redpoint.setVisibility(View.VISIBLE);
                                }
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
                    // Non-success replies show the server's "codeTxt" as a short toast. If that
                    // field is missing, only a stack trace is printed.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
