/*
 * Renders each CheckItemChildBean as a text chip, reusing recycled views and looking up the label
 * through ViewHolder. A child whose checked value is "1" gets the pressed background; any other
 * value, including null, gets the empty shape.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.bean.CheckItemChildBean;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;

import java.util.List;

/**
 * 属性选项网格；点击由网格的 OnItemClickListener 处理，所以选项本身不接收点击。
 */
public class AttributesAdapter extends BaseListAdapter<CheckItemChildBean> {

    public AttributesAdapter(Context context, List<CheckItemChildBean> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_attributes, viewGroup, false);
        }
        TextView tv = ViewHolder.get(view, R.id.tv);
        CheckItemChildBean child = mAdapterDatas.get(position);
        tv.setText(child.getName());
        tv.setTextColor(mContext.getResources().getColor(R.color.txt66));
        if ("1".equals(child.getChecked())) {
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.sort_btn_bg_press));
        } else {
            // Both branches set the background, so a recycled view never keeps the highlight of
            // the row it showed before.
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_null));
        }
        return view;
    }
}
