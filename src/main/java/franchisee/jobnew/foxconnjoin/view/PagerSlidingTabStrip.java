/*
 * Fills a LinearLayout inside a horizontal scroll view with one TextView per adapter page and
 * draws the underline, the indicator and the dividers itself in onDraw. setViewPager must come
 * first: it installs the private PageListener and builds the tabs from the pager's adapter.
 * PageListener updates currentPosition and currentPositionOffset. onDraw uses them to slide the
 * indicator between two tabs, and scrollToChild uses them to keep the current tab in view. Each
 * event is also forwarded to an optional delegate. Subclasses adjust tab styling through
 * updateTabStyles and the indicator's width through indicatorInset.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs, one per page of a ViewPager, titled from the adapter's getPageTitle.
 * A tap on a tab shows its page; a line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; tab i is its child i, so pager positions index it directly.
     */
    protected LinearLayout tabsContainer;
    protected ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page the pager is on, or during a swipe the left one of the two pages in view.
     */
    protected int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page during a swipe; 0 when
     * settled.
     */
    private float currentPositionOffset = 0f;
    private final Paint paint = new Paint();

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    /**
     * How far left of a tab's left edge the strip scrolls, so part of the previous tab stays
     * visible.
     */
    private int scrollOffset;
    private int tabPadding;
    protected int textSize;
    protected int textColor = 0xFF666666;
    // True: tabs share the width equally; false: each tab as wide as its title.
    protected boolean shouldExpand = false;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the strip's width, so weighted tabs
        // can share it. setWillNotDraw(false) is needed because a ViewGroup otherwise skips
        // onDraw, and the lines would never appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        scrollOffset = dp(52);
        tabPadding = dp(12);
        // Already in pixels; updateTabStyles applies it as COMPLEX_UNIT_PX so it isn't scaled a
        // second time.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * Converts dp to pixels, rounding down by the cast. For example, 3 dp at density 2.0 gives 6.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This takes the pager's single listener slot, replacing any earlier listener, so other
        // code hears page events through this strip's setOnPageChangeListener.
        pager.setOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Receives every event after the strip has handled it; null means none is forwarded.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter; it must run again after the page count or titles
     * change.
     */
    protected void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // shouldExpand is only read here, so changing it takes effect on the next rebuild.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
        // Tabs have no positions until they are laid out, so the scroll to the current tab waits
        // for the next layout pass. The listener removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToChild(currentPosition, 0);
            }
        });
    }

    protected void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Ignores positions past the last tab, for example before any tabs exist.
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab with no swipe sits flush at the left; any other spot keeps
        // scrollOffset of lead-in. For example, tab 2 whose left edge is at 300 px, with a
        // scrollOffset of 104 px, scrolls to 196.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    /**
     * How far the indicator line stays in from each side of the tab.
     */
    protected float indicatorInset(View tab) {
        // The base strip returns 0, giving a line across the whole tab; subclasses override it to
        // narrow the line.
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Nothing is drawn with no tabs, or when the position is past the last one.
        if (tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The thin underline spans the full container width, beneath every tab.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft() + indicatorInset(currentTab);
        float lineRight = currentTab.getRight() - indicatorInset(currentTab);
        // Blends the current and next tab edges by the swipe fraction. For example, a current tab
        // at 0–100, the next at 100–250 and an offset of 0.25 give a line from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextLeft = nextTab.getLeft() + indicatorInset(nextTab);
            float nextRight = nextTab.getRight() - indicatorInset(nextTab);
            lineLeft = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextRight + (1f - currentPositionOffset) * lineRight;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);

        paint.setColor(dividerColor);
        // One divider between each adjacent pair, so tabCount − 1 in all, inset by dividerPadding
        // at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Turns the fraction into pixels of the current tab's width, so the strip scrolls in
            // step with the swipe.
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            // Restyles here so any selected-tab styling follows the new page.
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager is at rest, the strip settles on the selected tab with no swipe
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Colour and height setters only invalidate, because onDraw reads these fields on each draw.
     */
    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    /**
     * Text colour lives on each TextView, so it is pushed to the tabs instead of being drawn.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }
}
