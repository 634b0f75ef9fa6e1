package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Tab strip of a ViewPager (see PagerSlidingTabStrip) whose current tab title has its own
 * colour, laid out by an IndicatorMode.
 */
public class TabPageIndicator extends PagerSlidingTabStrip {

    /**
     * WEIGHT: tabs share the width equally; NOWEIGHT: each tab as wide as its title.
     * EXPAND: the line spans the whole tab; NOEXPAND: only its title.
     */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME,
        MODE_NOWEIGHT_EXPAND_SAME
    }

    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;
    private int textColorSelected = 0xFF666666;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        // Tab widths are fixed when the tabs are created, so changing the mode rebuilds them.
        // Before setViewPager, the mode takes effect when it is called.
        shouldExpand = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTextColorSelected(int color) {
        this.textColorSelected = color;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    @Override
    protected void updateTabStyles() {
        super.updateTabStyles();
        // The base pass has just coloured every tab. The guard covers a position beyond the tabs
        // before a rebuild.
        if (currentPosition < tabsContainer.getChildCount()) {
            ((TextView) tabsContainer.getChildAt(currentPosition)).setTextColor(textColorSelected);
        }
    }

    @Override
    protected float indicatorInset(View tab) {
        if (indicatorMode != IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME) {
            return 0;
        }
        TextView textView = (TextView) tab;
        // Measured with the tab's own paint, so its text size is taken into account.
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        // Half the spare width goes on each side: a 200px tab with 80px text gives 60. It is 0
        // when the text is wider than the tab.
        return Math.max(0, (tab.getWidth() - textWidth) / 2);
    }
}
