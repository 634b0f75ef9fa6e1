/*
 * Adds nothing to ShenQingTuiKuanAdapter; the constructor passes the data list and context
 * straight through.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 添加图片的网格：与 ShenQingTuiKuanAdapter 相同，每个 map 的 "path" 是压缩后的本地图片，最后一格是添加按钮。
 */
public class GridViewAddImgesAdpter extends ShenQingTuiKuanAdapter {

    public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
        super(datas, context);
    }
}
