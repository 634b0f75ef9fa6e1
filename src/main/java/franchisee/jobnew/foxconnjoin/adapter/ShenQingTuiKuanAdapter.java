/*
 * Image grid of picked photos with one add tile at the end. getCount is the list size plus one.
 * Positions below the list size load their "path" file with Glide, and the last position shows the
 * add image. The delete icon is hidden on every tile.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 申请退款等页面的图片网格：每个 map 的 "path" 是压缩后的本地图片，最后一格是添加按钮。
 * Taps are left to the grid's OnItemClickListener, so the tiles do not take clicks.
 */
public class ShenQingTuiKuanAdapter extends BaseAdapter {

    private List<Map<String, Object>> datas;
    private Context context;

    public ShenQingTuiKuanAdapter(List<Map<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The extra tile is the add button.
        return datas.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no data item. With 2 photos, positions 0 and 1 return their maps and
        // position 2 returns null.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shengqingtuihuo_pic_item_layout, parent, false);
        }
        ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
        ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
        // Set on every bind, so a recycled view never shows a delete icon.
        delatepic.setVisibility(View.GONE);
        if (position < datas.size()) {
            // "path" must hold a String file path. A failed load shows the d2d2d2 colour.
            String path = (String) datas.get(position).get("path");
            Glide.with(context).load(new File(path)).error(R.color.d2d2d2).into(picimageview);
        } else {
            // Cancels any Glide load still pending on a recycled view, so a late photo cannot
            // overwrite the add icon.
            Glide.clear(picimageview);
            picimageview.setImageResource(R.mipmap.shengqingtuihuo_add);
        }
        return convertView;
    }
}
