/*
 * A pending-pricing screen with two swipeable tabs, one for items awaiting a price and one for
 * cancelled postings. A FragmentPagerAdapter builds each tab's fragment through FragmentFactory by
 * position, and the tab count and labels both come from titles. The TabPageIndicator is bound to
 * the ViewPager only after the adapter is set, and is then styled.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.fragment.DaidingjiaFragment;
import franchisee.jobnew.foxconnjoin.fragment.QuxiaoSendFragment;
import franchisee.jobnew.foxconnjoin.view.TabPageIndicator;

/**
 * 待定价
 */
public class DaiDingJiaAty extends BaseActivity {

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private View ztlview;
    /**
     * The length of this array sets the page count, and each index is also the position
     * FragmentFactory maps to a fragment. To add a tab, add both a title and a factory case.
     */
    private String[] titles = {"待定价", "取消发布"};
    private TabPageIndicator indicator;
    private ViewPager viewPager;

    @Override
    protected void setContentview() {
        // Reuses another screen's layout file, so the ids looked up below must exist in that
        // layout.
        setContentView(R.layout.activity_daifukuan);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // On KitKat and newer, the spacer view is sized to the status bar height so the toolbar
        // starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("待定价");
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // The "#00000000" colours are fully transparent ARGB, which hides the divider and
        // underline while keeping the orange indicator and selected text.
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setIndicatorColor(Color.parseColor("#F7632E"));
        indicator.setTextColorSelected(Color.parseColor("#F7632E"));
        indicator.setTextColor(Color.parseColor("#666666"));
        indicator.setUnderlineColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    private static class FragmentFactory {
        /**
         * Makes a new fragment on each call and returns null for any position other than 0 or 1;
         * getCount keeps the pager at positions 0 and 1.
         */
        public static Fragment createForNoExpand(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new DaidingjiaFragment();
                    break;
                case 1:
                    fragment = new QuxiaoSendFragment();
                    break;

                default:
                    break;
            }
            return fragment;
        }
    }

    private class BasePagerAdapter extends FragmentPagerAdapter {
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment stored for the
            // position, so each tab's fragment is usually built once and then reused.
            return FragmentFactory.createForNoExpand(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
