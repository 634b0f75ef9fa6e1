/*
 * Shows a screen of parts orders split into six tabs, one per entry of TITLES, each a
 * PeijianOrderFragment built from its tab index. setContentview reads the "chakandingdan" extra,
 * and initializeViews builds the title bar, tab strip and pager, then opens the tab whose index
 * arrives in the "orderNumber" extra. onClick decides how far the back button unwinds: when that
 * extra is "1", back also closes the confirm-order, confirm-payment and successful-payment screens
 * through their static instances.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.fragment.PeijianOrderFragment;
import franchisee.jobnew.foxconnjoin.view.PagerSlidingTabStrip;

/**
 * 配件订单列表
 */
public class PeijianOrderActivity extends BaseActivity {

    private PagerSlidingTabStrip pagersliding;

    private TextView acbar_title_on;

    private TextView action_right_title;

    private ImageView acbar_back_on;

    private ViewPager viewpagerview;

    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_peijian_order);
        ExitApplication.getInstance().addActivity(this);
        setImmerseLayout();

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, which replaces the "" default,
            // so a plain launch leaves parameter null and back simply finishes.
            parameter = getIntent().getStringExtra("chakandingdan");
        }

    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the ztlview spacer takes the status bar's height; on older versions
            // it keeps the size from the layout.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        ztlview.setBackgroundColor(getResources().getColor(R.color.white));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        // The right-hand title action is hidden and blank; its listener is set, but onClick
        // handles only the back button.
        action_right_title.setVisibility(View.GONE);
        acbar_back_on.setOnClickListener(this);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("配件订单");
        action_right_title.setText("");
        action_right_title.setOnClickListener(this);

        pagersliding = (PagerSlidingTabStrip) findViewById(R.id.pagersliding);
        pagersliding.setDividerColorResource(R.color.white);
        pagersliding.setIndicatorColorResource(R.color.baseOrange);
        pagersliding.setIndicatorHeight(15);
        pagersliding.setTextColorResource(R.color.txt66);
        pagersliding.setUnderlineColorResource(R.color.white);

        viewpagerview = (ViewPager) findViewById(R.id.viewpagerview);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpagerview.setAdapter(adapter);
        // Converts 4 dp to pixels with the display density for the gap between pages, e.g. 8 px at
        // density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewpagerview.setPageMargin(pageMargin);
        pagersliding.setViewPager(viewpagerview);

        orderNumber = getIntent().getIntExtra("orderNumber", 0);
        // orderNumber is a tab index into TITLES and defaults to 0, the first tab; e.g. 2 opens
        // the third title. ViewPager clamps values outside 0..5 to the nearest valid tab.
        viewpagerview.setCurrentItem(orderNumber);
        pagersliding.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                // Only the value "1" triggers the chained finish. The other three screens are
                // closed through static fields of their classes, so each of those fields must
                // still hold an instance at that moment.
                if (parameter != null) {
                    if (parameter.equals("1")){
                        finish();
                        ConfirmOrderAty.confirmOrderAty.finish();
                        ConfirmPaymentAty.confirmPaymentAty.finish();
                        SuccessfulPaymentAty.successfulPaymentAty.finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds one fragment per tab and passes the tab position to PeijianOrderFragment.newInstance.
     * The count and the titles both come from TITLES, so adding a title adds a tab.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return PeijianOrderFragment.newInstance(position);
        }

    }

    private MyPagerAdapter adapter;
    private int choiceposition = 0;
    /**
     * Tab titles in display order; their indices are the positions handed to the fragments and the
     * values accepted as orderNumber.
     */
    private final String[] TITLES = {"全部", "待付款", "待发货",
            "待收货", "待评价", "退款/售后"};
    private int orderNumber = 0;
    private String parameter = "";
}
