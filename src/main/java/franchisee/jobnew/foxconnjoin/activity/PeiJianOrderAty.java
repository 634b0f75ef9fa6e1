/*
 * Hosts the parts-order list as six tabs: a ViewPager paged by a FragmentStatePagerAdapter and
 * labelled by a TabPageIndicator. Each tab title index maps to one order fragment class through
 * FragmentFactory, and the titles array fixes both the page count and the labels. A non-empty
 * "chakandingdan" intent extra opens the third tab. The value "2" also makes the back button close
 * the screens of the payment flow.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen1;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen2;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen3;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen4;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen5;
import franchisee.jobnew.foxconnjoin.fragment.PeiJianOrderFragmen6;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.TabPageIndicator;

public class PeiJianOrderAty extends BaseActivity {
    //标题
    private TextView acbar_title_on;
    //返回按钮
    private ImageView acbar_back_on;
    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_peijian_order);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            // Intent extra that marks where the screen was opened from; it stays empty when the
            // extra is absent.
            parameter = getIntent().getStringExtra("chakandingdan");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    /**
     * The array length sets the page count, so its order must match the cases 0 to 5 in
     * FragmentFactory. A seventh title would reach a position that returns a null fragment.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价", "退款/售后"};
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private String parameter = "";

    @Override
    protected void initializeData() {
        userBean = UserInfoUtil.getUserBean(context);
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("配件订单");
        acbar_back_on.setVisibility(View.VISIBLE);

        // Uses the support FragmentManager, so the fragments it creates belong to this activity.
        BasePagerAdapter adapter = new BasePagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        if (TextUtil.isValidate(parameter)) {
            // Index 2 is the "待发货" tab. Without the extra the pager stays on index 0, "全部".
            viewPager.setCurrentItem(2);
        }
        indicator.setViewPager(viewPager);

        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        // "#00000000" has zero alpha, so the divider here and the underline below are fully
        // transparent.
        indicator.setDividerColor(Color.parseColor("#00000000"));
        indicator.setIndicatorColor(Color.parseColor("#F7632E"));
        indicator.setTextColorSelected(Color.parseColor("#F7632E"));
        indicator.setTextColor(Color.parseColor("#666666"));
        // The indicator takes a pixel size, so 16 sp is converted to pixels for the current
        // display density.
        indicator.setTextSize(CommonUtils.sp2px(context, 16.0F));
        indicator.setUnderlineColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.acbar_back_on:
                // TextUtils.isEmpty is true for both null and "", so a missing extra only closes
                // this screen.
                if (TextUtils.isEmpty(parameter)) {
                    finish();
                } else {
                    // Coming from the payment flow, back also closes the confirm-order, payment
                    // and success screens through their static references, each only when it is
                    // set (paying from the order list opens no confirm-order screen), so the user
                    // does not return into that flow. Any other non-empty parameter just closes
                    // this screen.
                    finish();
                    if (parameter.equals("2")) {
                        if (ConfirmOrderAty.confirmOrderAty != null) ConfirmOrderAty.confirmOrderAty.finish();
                        if (ConfirmPaymentAty.confirmPaymentAty != null) ConfirmPaymentAty.confirmPaymentAty.finish();
                        if (SuccessfulPaymentAty.successfulPaymentAty != null) SuccessfulPaymentAty.successfulPaymentAty.finish();
                    }
                }

                break;
        }
    }

    private static class FragmentFactory {
        /**
         * Returns a new fragment for each position from 0 to 5 and null for any other position.
         */
        private static Fragment createForExpand(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = new PeiJianOrderFragmen1();
                    break;
                case 1:
                    f = new PeiJianOrderFragmen2();
                    break;
                case 2:
                    f = new PeiJianOrderFragmen3();
                    break;
                case 3:
                    f = new PeiJianOrderFragmen4();
                    break;
                case 4:
                    f = new PeiJianOrderFragmen5();
                    break;
                case 5:
                    f = new PeiJianOrderFragmen6();
                    break;
            }
            return f;
        }
    }

    /**
     * FragmentStatePagerAdapter may drop off-screen pages and call getItem again later, so each
     * call builds a fresh fragment instead of reusing one.
     */
    class BasePagerAdapter extends FragmentStatePagerAdapter {
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createForExpand(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same titles array that getCount measures, so positions from the pager
            // always stay inside its range.
            return titles[position];
        }
    }
}
