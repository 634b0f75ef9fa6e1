/*
 * Shows one group's attribute options as grid cells, drawing the pressed background on the cell
 * whose flag is "1". A tap makes that option the only checked one in this list and caches the
 * outer zuiwaicengList under "renzhengxinxiList". It then sends a request through
 * JsonUtils.classification with the stored "fenleiId", shuxingmingchengId and the option id. The
 * reply comes back on the handler, which replaces the option list of the matching outer group and
 * refreshes both the outer QuRenZhengAdapter and this grid.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.QuRenZhengAty;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationAttributeBean;
import franchisee.jobnew.foxconnjoin.bean.SpecificAttributesBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 认证信息
 */
public class QuRenZhengGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SpecificAttributesBean> list;
    private String shuxingmingchengId;
    /**
     * Outer list of all groups, shared with the outer adapter; the handler changes it in place.
     */
    private ArrayList<AuthenticationAttributeBean> zuiwaicengList;
    private QuRenZhengAty.QuRenZhengAdapter quRenZhengAdapter;
    private ACache aCache;

    public QuRenZhengGridAdapter(Context context, ArrayList<SpecificAttributesBean> list, String shuxingmingchengId, ArrayList<AuthenticationAttributeBean> zuiwaicengList, QuRenZhengAty.QuRenZhengAdapter quRenZhengAdapter) {
        this.context = context;
        this.list = list;
        this.shuxingmingchengId = shuxingmingchengId;
        this.zuiwaicengList = zuiwaicengList;
        this.quRenZhengAdapter = quRenZhengAdapter;
        aCache = ACache.get(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_attributes, viewGroup, false);
        TextView tv = myViewHolder.get(view, R.id.tv);

        final SpecificAttributesBean specificAttributesBean = (SpecificAttributesBean) getItem(position);

        tv.setText(specificAttributesBean.getName());
        // Text colour is reset on each bind so a recycled cell starts plain.
        tv.setTextColor(context.getResources().getColor(R.color.txt66));

        // When TextUtil.isValidate rejects the flag, or the flag is anything but "1", the cell
        // gets the empty shape, so a recycled cell never keeps a pressed background.
        if (TextUtil.isValidate(specificAttributesBean.getChecked())) {
            if (specificAttributesBean.getChecked().equals("1")) {
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.sort_btn_bg_press));
            } else {
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
            }
        } else {
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_null));
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener does not call notifyDataSetChanged itself; cells repaint when the
                // handler does so after a "201" reply.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked("0");
                }

                list.get(position).setChecked("1");

                // The outer list is cached after the flags change and before the request is sent.
                aCache.put("renzhengxinxiList", zuiwaicengList);

                // The handler's switch acts only on messages whose what equals
                // Configs.CLASSIFICATYON, the code passed here.
                JsonUtils.classification(context, SharePreHelper.getIns().getShrepreValue("fenleiId", ""), shuxingmingchengId, specificAttributesBean.getId(), Configs.CLASSIFICATYON, handler);
            }
        });

        return view;
    }

    /**
     * findViewById runs once per id per inflated view; later lookups read the SparseArray kept in
     * the view's tag.
     */
    private static class myViewHolder {

        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Expects message.obj to be an Object[] holding the JSONObject at index 0 and the code string
     * at index 1. A message with any code but "201" is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            Object[] objs = (Object[]) message.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            if (msgCode.equals("201")) {
                switch (message.what) {
                    case Configs.CLASSIFICATYON:
                        try {
                            ArrayList<AuthenticationAttributeBean> replyGroups = (ArrayList<AuthenticationAttributeBean>) JSON.parseArray(jsonObject.getString("data"), AuthenticationAttributeBean.class);
                            // Only the first returned group is used. Each outer group that matches
                            // it by both id and name has its li list emptied and refilled. If that
                            // group has three options, each matching outer group ends with exactly
                            // those three.
                            if (replyGroups != null && replyGroups.size() > 0) {

                                for (int i = 0; i < zuiwaicengList.size(); i++) {
                                    if (replyGroups.get(0).id.equals(zuiwaicengList.get(i).id) &&
                                            replyGroups.get(0).name.equals(zuiwaicengList.get(i).name)) {
                                        zuiwaicengList.get(i).li.clear();

                                        for (int j = 0; j < replyGroups.get(0).li.size(); j++) {
                                            zuiwaicengList.get(i).li.add(replyGroups.get(0).li.get(j));
                                            Log.e("xinxianList", replyGroups.get(0).li.get(j).getName());
                                            Log.e("zuiwaicengList", zuiwaicengList.get(i).li.get(j).getName());
                                        }
                                    }
                                }

                                // The outer adapter is updated only when the reply had groups;
                                // this grid refreshes either way.
                                quRenZhengAdapter.gengxinZhankai(true);
                                quRenZhengAdapter.notifyDataSetChanged();

                            }
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

}
