/*
 * Shows one product's detail screen as two swipeable pages: details and reviews. The product id,
 * type and cover image arrive as intent extras and are copied into static fields. The pager
 * adapter and the fragment factory read those fields when they build each page. The two header
 * titles and the pager stay in step both ways: a tap on a title switches the page, and scrolling
 * recolours the titles. The bottom buttons open customer-service chat, jump to the cart in
 * MainActivity, or show the add-to-cart and buy-now dialogs.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.fragment.ShopCommentFragment;
import franchisee.jobnew.foxconnjoin.fragment.ShopDetailFragment;
import franchisee.jobnew.foxconnjoin.view.BaseTwoDialog;
import franchisee.jobnew.foxconnjoin.view.JoinCartDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

/**
 * 商品详情
 */

public class CommodityDetailsAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on,tv_kefu,tv_gouwuche,tv_join_cart,tv_lijigoumai,comtitle;
    private ImageView acbar_back_on,acbar_rightbtn_on;
    private ViewPager viewPager;

    /**
     * Page labels. Its length sets the adapter's page count, so it must stay in step with the
     * cases in FragmentFactory.createForNoExpand.
     */
    private String[] titles = {"详情", "评价"};


    /**
     * Static so the static FragmentFactory can read them. Every launch of this screen overwrites
     * them, so fragments are always built from the latest intent's values.
     */
    private static String shangpinId,shangpinleixing,fengmiantupian;
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_commodity_details);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();

        // A missing extra leaves its field null rather than failing, and that null is later passed
        // to the fragments or the dialog.
        if (getIntent() != null) {
            shangpinId = getIntent().getStringExtra("shangpinId");
            shangpinleixing =getIntent().getStringExtra("shangpinleixing");
            fengmiantupian = getIntent().getStringExtra("fengmiantupian");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_rightbtn_on = (ImageView) findViewById(R.id.acbar_rightbtn_on);

        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        tv_gouwuche = (TextView) findViewById(R.id.tv_gouwuche);
        tv_join_cart = (TextView) findViewById(R.id.tv_join_cart);
        tv_lijigoumai = (TextView) findViewById(R.id.tv_lijigoumai);
        comtitle = (TextView) findViewById(R.id.comtitle);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

    }

    @Override
    protected void initializeonclick() {

        // These calls dereference fields assigned in initializeViews, so that method must run
        // first or they throw NullPointerException.
        acbar_back_on.setOnClickListener(this);
        acbar_rightbtn_on.setOnClickListener(this);

        tv_kefu.setOnClickListener(this);
        tv_gouwuche.setOnClickListener(this);
        tv_join_cart.setOnClickListener(this);
        tv_lijigoumai.setOnClickListener(this);

        acbar_title_on.setOnClickListener(this);
        comtitle.setOnClickListener(this);

    }

    @Override
    protected void initializeData() {

        // Only from KitKat onward is the spacer resized to the status bar height; older versions
        // keep the height set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("详情");
        acbar_back_on.setVisibility(View.VISIBLE);

// 初始化ViewPager的适配器
        final BasePagerAdapter expandAdapter = new BasePagerAdapter(
                getSupportFragmentManager());

        viewPager.setAdapter(expandAdapter);
        // onPageScrolled fires on every scroll step. Its position is the leftmost visible page, so
        // the orange highlight follows that page rather than the selected one. For example, when
        // dragging back from reviews, the highlight returns to the details title as soon as the
        // offset leaves zero.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position ==0){
                    acbar_title_on.setTextColor(getResources().getColor(R.color.baseOrange));
                    comtitle.setTextColor(getResources().getColor(R.color.txt33));
                }else {
                    acbar_title_on.setTextColor(getResources().getColor(R.color.txt33));
                    comtitle.setTextColor(getResources().getColor(R.color.baseOrange));
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.acbar_back_on:

            finish();
            break;
            case R.id.acbar_rightbtn_on:
                showShareDialog();
                break;
        case R.id.acbar_title_on:

            // The title text views act as tabs: index 0 is the details page and 1 is the reviews
            // page, matching the factory cases.
            viewPager.setCurrentItem(0);
                break;
        case R.id.comtitle:

            viewPager.setCurrentItem(1);
            break;
        case R.id.tv_kefu:

         // 在线客服云ID
        String kefu="KEFU_SERVICE_ID";

        //设置客服标题
        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();

        //参数：title为客服聊天窗口的标题
        RongIM.getInstance().startCustomerServiceChat(context, kefu, "在线客服", csInfo);
            break;
        case R.id.tv_gouwuche:

            // Activities tracked by ExitApplication are closed first, and then MainActivity starts
            // with the "gouwuche" extra. This screen finishes last so it does not remain on the
            // back stack.
            ExitApplication.getInstance().exitActivity();
            ExitApplication.getInstance().exitLx();
                    Intent intent =new Intent(context,MainActivity.class);
                    intent.putExtra("gouwuche","gouwuche");
                    startActivity(intent);
            finish();
            break;
        case R.id.tv_join_cart:

            // Both purchase buttons share one dialog; only the type string tells JoinCartDialog
            // which flow to run.
            showDialog("1");
            break;
        case R.id.tv_lijigoumai:

            showDialog("2");
            break;
        default:
            break;
        }
    }

    /**
     * The width is the display width times one, so the dialog spans the full screen, sits at the
     * bottom and uses DialogStyle animations. The listener here acts only on the cancel control;
     * every other click id falls to the empty default branch.
     */
    private void showDialog(String buttype) {//1是加入购物车，2是立即购买
        final JoinCartDialog dialog = new JoinCartDialog(this,buttype,fengmiantupian);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // getWidth on Display is deprecated but still returns the full width in pixels.
        p.width = d.getWidth() * 1; //宽度设置为屏幕
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);

        dialog.setChooseSnsClickListener(new JoinCartDialog.onChooseSnsClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_shopingCancel:

                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
        dialog.show();
    }

    /**
     * Uses the same full-width bottom layout as showDialog. Only the cancel text closes the dialog
     * from this listener; the three share rows reach it but do nothing here.
     */
    private void showShareDialog() {
        final ShareDialog shareDialog = new ShareDialog(this);
        Window window = shareDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() * 1; //宽度设置为屏幕
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);

        shareDialog.setChooseSnsClickListener(new ShareDialog.onChooseSnsClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.quxiao:


                        shareDialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
        shareDialog.show();
    }

    /**
     * A static nested class, so it cannot touch the activity's fields and gets everything it needs
     * through its constructor.
     */
    private static class ShareDialog extends BaseTwoDialog {

        private RelativeLayout rl_weixin, rl_sina, rl_zone;
        private TextView quxiao;

        public ShareDialog(Context context) {
            super(context);
            // The content view has to be set before initView, because the findViewById calls
            // search that layout.
            setDialogContentView(R.layout.share_dialog);

            initView();

            initEvent();

        }

        private void initView() {

            rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
            rl_sina = (RelativeLayout) findViewById(R.id.rl_sina);
            rl_zone = (RelativeLayout) findViewById(R.id.rl_zone);
            quxiao = (TextView) findViewById(R.id.quxiao);
        }

        private void initEvent() {
            // Each clickable row routes to this dialog's own onClick, which then forwards the
            // click to the listener.
            rl_weixin.setOnClickListener(this);
            rl_sina.setOnClickListener(this);
            rl_zone.setOnClickListener(this);
            quxiao.setOnClickListener(this);
        }

        private onChooseSnsClickListener onChooseSnsClickListener;

        public void setChooseSnsClickListener(onChooseSnsClickListener listener) {
            onChooseSnsClickListener = listener;
        }

        public interface onChooseSnsClickListener {
            void onClick(View v);
        }

        /**
         * The base dialog handles the click first, and then the listener runs. The listener is
         * called without a null check, so setChooseSnsClickListener must be called before any
         * click can happen.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            onChooseSnsClickListener.onClick(v);
        }
    }


    // fragment页面内容类型
    private static class FragmentFactory {


        /**
         * @description 创建不需要展开的Fragment
         */
        public static Fragment createForNoExpand(int position) {
            // Any position other than 0 or 1 returns null. The pager never asks for one, because
            // getCount reports only the two titles.
            Fragment fragment = null;

            switch (position) {
                case 0:

                    // Reads the static fields at the moment the pager requests the page, not when
                    // the activity was created.
                    fragment = ShopDetailFragment.newInstance(shangpinId,shangpinleixing);
                    break;
                case 1:

                    fragment = ShopCommentFragment.newInstance(shangpinId);
                    break;

                default:
                    break;
            }
            return fragment;
        }
    }

    // ViewPager指定的适配器
    private class BasePagerAdapter extends FragmentPagerAdapter {

        /**
         * Non-static so it can read titles. FragmentPagerAdapter calls getItem only when no
         * fragment for that position is already held by the FragmentManager, so a page is not
         * rebuilt when the user swipes back to it.
         */
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createForNoExpand(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be within the range of titles; the pager only passes indexes below
            // getCount.
            return titles[position];
        }
    }

}
