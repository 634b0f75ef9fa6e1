/*
 * Hosts a two-page swiper with a tab strip above it for certification lists. The titles array sets
 * both the page count and the tab labels, and FragmentFactory builds the fragment for each
 * position. The order of titles must therefore match the factory's cases.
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
import franchisee.jobnew.foxconnjoin.fragment.CancelCertificationFragment;
import franchisee.jobnew.foxconnjoin.fragment.CertificationFragment;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.TabPageIndicator;

/**
 * 二手质检认证页
 */
public class ErShouZhiJianAty extends BaseActivity {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private String[] titles={"待认证","取消认证"};

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_ershou_zhijian);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        indicator =(TabPageIndicator) findViewById(R.id.indicator);
        viewPager =(ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Loaded into the inherited userBean field before the pages are attached.
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("认证");
        acbar_back_on.setVisibility(View.VISIBLE);
        BasePagerAdapter mAdapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        indicator.setViewPager(viewPager);
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // #00000000 has zero alpha, so the dividers and underline are invisible. The selected
        // tab's text and indicator use #F7632E, and the other tabs use #666666.
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setIndicatorColor(Color.parseColor("#F7632E"));
        indicator.setTextColorSelected(Color.parseColor("#F7632E"));
        indicator.setTextColor(Color.parseColor("#666666"));
        indicator.setUnderlineColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on: //退出
                finish();
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager and calls getItem
     * only when no fragment exists yet for that position.
     */
    private class BasePagerAdapter extends FragmentPagerAdapter {

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createForNoExpand(position);
        }

        @Override
        public int getCount() {
            // Two titles give two pages, so getItem is only asked for positions 0 and 1.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    private static class FragmentFactory {
        /**
         * Returns a new CertificationFragment for position 0, a new CancelCertificationFragment
         * for position 1, and null for any other position.
         */
        public static Fragment createForNoExpand(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CertificationFragment();
                    break;
                case 1:
                    fragment = new CancelCertificationFragment();
                    break;
            }
            return fragment;
        }
    }
}
