/*
 * A ScrollView holding a vertical LinearLayout of one TextView per item, padded with offset empty
 * rows at each end so the first and last real items can reach the middle row. Row height comes
 * from measuring the first TextView created, and the view's own height is set to displayItemCount
 * rows. When the finger lifts, scrollerTask polls the scroll position every 50 ms until it stops
 * changing, then rounds to the nearest row, scrolls there and reports it. onScrollChanged
 * recolours the middle row on every scroll step. setOffset must come before setItems, which builds
 * the padding rows and displayItemCount from offset.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of items showing offset rows above and below the selected one. When a
 * scroll ends it snaps to the nearest item and reports it.
 */
public class WheelViewChoiceBank extends ScrollView {

    /**
     * selectedIndex counts the offset's empty rows: item i of the list is reported as i + offset.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    // The items with offset empty rows at each end.
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int displayItemCount;
    /**
     * An index into the padded items, so it already includes offset.
     */
    private int selectedIndex = 1;
    /**
     * Scroll position at the previous poll; a match with the current one means scrolling has
     * stopped.
     */
    private int initialY;
    /**
     * 0 until the first row is measured; refreshItemView does nothing while it is 0.
     */
    private int itemHeight = 0;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelViewChoiceBank(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                if (initialY == newY) {
                    int remainder = initialY % itemHeight;
                    int divided = initialY / itemHeight;
                    // Rounds to the nearest row. For example, itemHeight 60, offset 1 and a stop
                    // at y = 100 give 100 / 60 = 1 with remainder 40 > 30, so selectedIndex = 1 +
                    // 1 + 1 = 3.
                    selectedIndex = divided + offset + (remainder > itemHeight / 2 ? 1 : 0);
                    // Padded item k sits in the middle row when scrolled (k − offset) rows down;
                    // the example above scrolls to 120.
                    smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
                    if (onWheelViewListener != null) {
                        onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                    }
                } else {
                    initialY = newY;
                    // Still moving, for example from a fling, so check again in 50 ms.
                    postDelayed(scrollerTask, 50);
                }
            }
        };
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // For example, offset 2 turns [a, b] into ["", "", a, b, "", ""].
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Recolours for the current scroll position, since no scroll event follows a fresh item
        // list.
        refreshItemView(getScrollY());
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured. With the wheel's height then set to that many rows, 60
        // px rows and offset 1 give 180 px.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Uses the same rounding as scrollerTask, so the highlighted row is the one the wheel will
        // snap to.
        int position = y / itemHeight + offset + (y % itemHeight > itemHeight / 2 ? 1 : 0);
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#F7632E") : Color.parseColor("#999999"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /**
     * Scrolls to item index of the list (the offset not counted), without reporting it.
     */
    public void setSeletion(final int index) {
        // selectedIndex changes at once, but the scroll is posted so it runs after the pending
        // layout, when there is content to scroll.
        selectedIndex = index + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, index * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the lift starts polling; any fling that follows is caught because polling continues
        // while the position keeps changing.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
