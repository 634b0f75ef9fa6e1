/*
 * Expandable checklist. Groups are CheckItemBean items, and their children are the
 * CheckItemChildBean options in each group's getList(). Tapping a child flips its checked value in
 * place, writes the whole list to the ACache under "duoxuanList" and redraws. The adapter keeps
 * the caller's list object, so the caller sees every change.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.bean.CheckItemBean;
import franchisee.jobnew.foxconnjoin.bean.CheckItemChildBean;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 功能检测多选：组是检测项，子项点一下在 "1"/"0" 之间切换，每次切换后整个列表存入缓存 "duoxuanList"。
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CheckItemBean> list;
    private ACache aCache;

    public ExpandableListAdapter(Context context, ArrayList<CheckItemBean> list) {
        this.context = context;
        this.list = list;
        aCache = ACache.get(context);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view asks for no group or child views.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getList() must be non-null.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so the same child id repeats across groups and ids do not
        // follow data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_duoxuan_group, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(list.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_duoxuan_child, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);

        // Captured by the click listener. A new listener is set on every bind, so a recycled row
        // toggles the child it currently shows.
        final CheckItemChildBean child = list.get(groupPosition).getList().get(childPosition);
        tv_name.setText(child.getName());
        if ("1".equals(child.getChecked())) {
            iv_check.setImageResource(R.mipmap.gouwuche_choice);
        } else {
            iv_check.setImageResource(R.mipmap.gouwuche_nochoice);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" becomes "0", and any other value, including null, becomes "1".
                if ("1".equals(child.getChecked())) {
                    child.setChecked("0");
                } else {
                    child.setChecked("1");
                }
                // The next step and the quote screen read the choices from the cache.
                aCache.put("duoxuanList", list);
                // Redraws so the row's icon shows the new value.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
