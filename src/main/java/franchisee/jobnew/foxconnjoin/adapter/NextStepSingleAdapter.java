/*
 * Binds each CheckItemBean group as a row that holds a name, a three-column grid of child options
 * and a label for the one chosen child. Tapping a grid cell clears every child flag in that group
 * and marks the tapped one "1". It then stores the whole list in ACache under "danxuanList" and
 * rebinds. The rl_xiugai click toggles the row between grid and label. Row views are looked up
 * through a SparseArray held in each view's tag.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.bean.CheckItemBean;
import franchisee.jobnew.foxconnjoin.bean.CheckItemChildBean;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;

import java.util.ArrayList;

/**
 * 下级单选
 */
public class NextStepSingleAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CheckItemBean> list;
    /**
     * Obtained once from the context; binds and clicks both write the shared list into it.
     */
    private ACache aCache;

    public NextStepSingleAdapter(Context mContext, ArrayList<CheckItemBean> list) {
        this.mContext = mContext;
        this.list = list;
        aCache = ACache.get(mContext);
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
        // Inflates only when no recycled view is given; a recycled view keeps its id cache in its
        // tag.
        if (view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.item_renzheng_info, viewGroup, false);
        final TextView tv_name = myViewHolder.get(view, R.id.tv_name);
        final RelativeLayout rl_xiugai = myViewHolder.get(view, R.id.rl_xiugai);
        final ImageView iv_jiantou = myViewHolder.get(view, R.id.iv_jiantou);
        final NoScrollGridView gridView = myViewHolder.get(view, R.id.gridView);
        final TextView tv_Selected = myViewHolder.get(view, R.id.tv_Selected);

        final CheckItemBean bean = (CheckItemBean) getItem(position);
        tv_name.setText(bean.getName());

        tv_Selected.setVisibility(View.GONE);
        // Each child marked "1" overwrites the label, so if several are marked the last one wins.
        // The grid is hidden as soon as any one is found.
        for (int i = 0; i < bean.getList().size(); i++) {
            if (bean.getList().get(i).getChecked().equals("1")) {
                // The label takes a third of the screen width after 40dp. If dip2px(mContext, 40)
                // gives 120px on a 1080px-wide screen, the width is (1080 - 120) / 3 = 320px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(mContext, 40)) / 3, CommonUtils.dip2px(mContext, 25));
                tv_Selected.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                tv_Selected.setLayoutParams(params);

                tv_Selected.setText(bean.getList().get(i).getName());
                tv_Selected.setTextSize(10.7f);
                tv_Selected.setGravity(Gravity.CENTER);
                tv_Selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.sort_btn_bg_press));
                // Writes the shared list back while binding, so the cache matches the flags
                // currently drawn.
                aCache.put("danxuanList", list);
            }
        }

        // The selected label starts GONE on every bind, so a row with no child marked shows its
        // choice grid, whatever the recycled view showed before.
        if (tv_Selected.getVisibility() == View.GONE) {
            gridView.setVisibility(View.VISIBLE);
            iv_jiantou.setImageResource(R.mipmap.arr_top);
            // A new AttributesAdapter is built over the group's children each time the grid is
            // shown.
            AttributesAdapter adapter = new AttributesAdapter(mContext, bean.getList());
            gridView.setAdapter(adapter);
            gridView.setNumColumns(3);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Single choice within this group only: all its children are cleared before
                    // the tapped one is marked; other groups keep their flags.
                    for (int i = 0; i < bean.getList().size(); i++) {
                        bean.getList().get(i).setChecked("0");
                    }

                    tv_Selected.setText(bean.getList().get(position).getName());
                    tv_Selected.setTextSize(10.7f);
                    tv_Selected.setGravity(Gravity.CENTER);
                    tv_Selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corners_orange));

                    bean.getList().get(position).setChecked("1");
                    aCache.put("danxuanList", list);

                    iv_jiantou.setImageResource(R.mipmap.arr_down);
                    // The rebind runs the loop above, which finds the new "1" child. That hides
                    // this row's grid and shows its label with the pressed mipmap background,
                    // replacing the orange shape set here.
                    notifyDataSetChanged();
                }
            });
        }

        // Going from label to grid rebuilds the grid and its click handler; going from grid to
        // label only swaps visibility and changes no flag.
        rl_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_Selected.getVisibility() == View.VISIBLE) {
                    tv_Selected.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    iv_jiantou.setImageResource(R.mipmap.arr_top);
                    AttributesAdapter adapter = new AttributesAdapter(mContext, bean.getList());
                    gridView.setAdapter(adapter);
                    gridView.setNumColumns(3);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            for (int i = 0; i < bean.getList().size(); i++) {
                                bean.getList().get(i).setChecked("0");
                            }

                            tv_Selected.setText(bean.getList().get(position).getName());
                            tv_Selected.setTextSize(10.7f);
                            tv_Selected.setGravity(Gravity.CENTER);
                            tv_Selected.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corners_orange));

                            bean.getList().get(position).setChecked("1");
                            aCache.put("danxuanList", list);

                            iv_jiantou.setImageResource(R.mipmap.arr_down);
                            notifyDataSetChanged();
                        }
                    });
                } else if (tv_Selected.getVisibility() == View.GONE) {
                    tv_Selected.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    iv_jiantou.setImageResource(R.mipmap.arr_down);
                }
            }
        });

        // The flag is recomputed on every bind over all rows: "1" only when every group has a
        // checked option.
        String isSelected = "1";
        for (CheckItemBean group : list) {
            boolean checked = false;
            for (CheckItemChildBean child : group.getList()) {
                // "1".equals tolerates a null flag. A group with no children stays false and
                // forces "0"; an empty outer list leaves "1".
                checked |= "1".equals(child.getChecked());
            }
            isSelected = checked ? isSelected : "0";
        }
        aCache.put("isSelected", isSelected);

        return view;
    }

    /**
     * findViewById runs once per id per inflated view; later binds read the child from the
     * SparseArray stored as the view's tag.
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
}
