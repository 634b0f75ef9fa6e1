package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page every interval while auto scroll is on. At the last page
 * it goes back to the first in border mode 1 (cycle) and stops turning otherwise.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private long interval = 1500;
    private int slideBorderMode = 0;
    /**
     * Each message turns one page and queues the next, so the loop runs until stopAutoScroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollOnce();
            // interval is read on every turn, so setInterval takes effect from the next page.
            sendEmptyMessageDelayed(0, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Clearing first keeps a repeated start from running two loops at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public void stopAutoScroll() {
        handler.removeMessages(0);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page nothing turns, but the loop keeps ticking.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem < adapter.getCount()) {
            setCurrentItem(nextItem, true);
        } else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            // The jump is made without animation, so the return to page 0 is instant instead of
            // scrolling back across every page.
            setCurrentItem(0, false);
        }
    }
}
