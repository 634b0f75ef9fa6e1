/*
 * Shows the detail page for one item, either a part or a news entry, inside the header of a
 * pull-to-refresh XListView whose own rows stay empty. The id and type come from the fragment
 * arguments. initView and onRefresh send the same detail request through JsonUtils, and the shared
 * Handler receives the reply. On success the handler parses the data into ShangPinDetailsBean. It
 * then picks a banner layout by image count and fills the name, price, freight, parameter list and
 * HTML body. With two or more images the banner is an endless pager: the adapter, the dots and the
 * page listener map any page number back to an image with modulo bannerCount.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.ImagePagerAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.ShangPinDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.ShangPinShuXingBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.MyImageGetter;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.AutoScrollViewPager;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so a pull-to-refresh gesture calls onRefresh here, which
 * sends the detail request again.
 */
public class ShopDetailFragment extends BaseFragment implements XListView.IXListViewListener {
    private List<ImageView> points;
    private AutoScrollViewPager mPosterPager;

    private LinearLayout pointsLayout;
    private XListView xlist_view;
    private NoScrollListView lv_canshu;
    private boolean isload = false;
    private String shangpinId;
    private String shangpinleixing;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_yunfei;
    private TextView tv_chanpincanshu;
    private TextView tv_xiangqing;
    private UserBean userBean;
    private int index = 0;
    private int bannerCount = 0;
    private View headView;
    private ArrayList<String> img_urls;
    private PosterPagerAdapter mPosterPagerAdapter;
    private ImageView iv_default;

    /**
     * Placeholder adapter given a null list, so the list shows only the empty layout. All visible
     * content lives in the header view added in initView.
     */
    private BaseListAdapter<String> nullAdapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.xlist_empty_layout, null);
            }
            return convertView;
        }
    };


    /**
     * Passes the id and type through the arguments Bundle, which Android restores when it
     * recreates the fragment, instead of through constructor parameters.
     */
    public static ShopDetailFragment newInstance(String shangpinId, String shangpinleixing) {
        ShopDetailFragment f = new ShopDetailFragment();
        Bundle b = new Bundle();
        b.putString("shangpinId", shangpinId);
        b.putString("shangpinleixing", shangpinleixing);
        f.setArguments(b);
        return f;
    }

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        // The arguments must be set, as newInstance does, or getArguments() returns null and this
        // line throws.
        shangpinId = getArguments().getString("shangpinId");
        shangpinleixing = getArguments().getString("shangpinleixing");
        Log.e("SHANGPIN", shangpinId + "!!!!" + shangpinleixing);
        View view = inflater.inflate(R.layout.shopdetail_fragment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        userBean = UserInfoUtil.getUserBean(context);
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);

        xlist_view.setAdapter(nullAdapter);
        nullAdapter.setList(null);
        headView = inFlater.inflate(R.layout.commodity_details_headview, null);
        xlist_view.addHeaderView(headView);
        iv_default = (ImageView) headView.findViewById(R.id.iv_default);
        mPosterPager = (AutoScrollViewPager) headView.findViewById(R.id.asv_viewpager);
        pointsLayout = (LinearLayout) headView.findViewById(R.id.points);

        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_price = (TextView) headView.findViewById(R.id.tv_price);
        tv_yunfei = (TextView) headView.findViewById(R.id.tv_yunfei);
        tv_chanpincanshu = (TextView) headView.findViewById(R.id.tv_chanpincanshu);
        lv_canshu = (NoScrollListView) headView.findViewById(R.id.lv_canshu);
        tv_xiangqing = (TextView) headView.findViewById(R.id.tv_xiangqing);
        // Only the handler closes this dialog. If the type is neither "parts" nor "news", no
        // request is sent and nothing in this class closes the dialog.
        showLoadingDialog();
        isload = false;
        pageIndex = 1;
        // Both request types post their reply to the same handler with the same what code,
        // SHANGPIN_DETAILS, so a single parsing path serves parts and news.
        if (TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("parts")){
            JsonUtils.partsDetails(context, userBean.franchiseeId, shangpinId, Configs.SHANGPIN_DETAILS, handler);
        }else if(TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("news")){
            JsonUtils.newsDetails(context, userBean.franchiseeId, shangpinId, "franchisee",Configs.SHANGPIN_DETAILS, handler);
        }

    }



    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //设置轮播图数据
    private void setBannerData() {
        // Clearing the old dots first keeps a second successful reply, for example after a
        // refresh, from adding another row of dots beside the first.
        pointsLayout.removeAllViews();
        initPoints();
        initPoster();
    }

    //轮播图点
    private void initPoints() {

        points = new LinkedList<>();
        // The dots are 6 dp square, but the 8 side margins are raw pixels, so the gap between dots
        // changes with screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
        lp.setMargins(8, 0, 8, 0);
        for (int i = 0; i < bannerCount; i++) {
            ImageView iv = new ImageView(context);
            // The dot for the current image is the filled one. index starts at 0, so the first
            // build marks dot 0. This is only reached when bannerCount is at least 2, so the
            // modulo never divides by zero.
            if (i == (index % bannerCount)) {
                iv.setImageResource(R.drawable.cir_home_vp_choice_shap);
            } else {
                iv.setImageResource(R.drawable.cir_home_vp_nochoice_shap);
            }
            iv.setLayoutParams(lp);
            points.add(iv);
            pointsLayout.addView(iv);
        }
    }

    //轮播图
    private void initPoster() {
        mPosterPagerAdapter = new PosterPagerAdapter();
        mPosterPager.setAdapter(mPosterPagerAdapter);
        // Starts far from page 0 so the user can swipe left at once. With 3 images the pager
        // starts at page 1500, and 1500 % 3 = 0, so the first image and the first dot match.
        mPosterPager.setCurrentItem(bannerCount * 500);
        mPosterPager.setInterval(2000);
        mPosterPager.setOnPageChangeListener(new PosterPageChange());
        mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        mPosterPager.startAutoScroll();
        // A finger down pauses auto-scrolling. Lifting or moving the finger restarts it, so the
        // timer is running again once the touch ends.
        mPosterPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosterPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        mPosterPager.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mPosterPager.startAutoScroll();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    //轮播图页面改变
    private class PosterPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeping the raw page number lets initPoints pick the same dot when the banner is
            // rebuilt.
            index = position;
            // 设置底部小点选中状态
            for (int i = 0; i < bannerCount; i++) {
                points.get(i).setImageResource(R.drawable.cir_home_vp_nochoice_shap);
            }
            // Every dot is cleared first, then one is filled. For example, page 1501 with 3 images
            // fills dot 1501 % 3 = 1.
            points.get(position % bannerCount).setImageResource(R.drawable.cir_home_vp_choice_shap);
        }

    }

    //适配器
    private class PosterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A huge page count makes the banner look endless. Every page number is turned into an
            // image index with modulo bannerCount.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page gets a fresh ImageView, and Glide loads the URL at position % bannerCount
            // into it. With 3 images, page 1502 shows img_urls[2].
            Glide.with(context).load(img_urls.get(position % bannerCount)).asBitmap().into(imageView);
            container.addView(imageView);
            // The listener gets the real image index, not the huge page number, so the full-screen
            // viewer opens on the tapped image.
            imageView.setOnClickListener(new PosterClickListener(position % bannerCount));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned, because isViewFromObject
            // treats the view itself as the page key.
            container.removeView((ImageView) object);
        }

    }

    //图片点击事件
    private class PosterClickListener implements View.OnClickListener {
        private int position;

        public PosterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Builds a separate ArrayList from img_urls and passes it as the "image_urls" extra
            // together with the tapped index.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < img_urls.size(); i++) {
                list.add(img_urls.get(i));
            }
            Intent intent = new Intent(context, ImagePagerAty.class);
            intent.putExtra("image_urls", list);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each message carries an Object[] holding the JSON reply at index 0 and the status
            // code string at index 1.
            Object objs[] = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            JSONObject jsonObject = (JSONObject) objs[0];
            // The refresh and load-more indicators are stopped for every reply, whether it
            // succeeded or failed.
            xlist_view.stopRefresh();
            xlist_view.stopLoadMore();

            // "201" means success, "-1" means a network error, and any other code shows the
            // server's "codeTxt" text as a toast.
            if (msgCode.equals("201")) {
                closeLoadingDialog();
                switch (msg.what) {
                    case Configs.SHANGPIN_DETAILS:

                        try {
                            ShangPinDetailsBean shangPinDetailsBean = JSON.parseObject(jsonObject.getString("data"), ShangPinDetailsBean.class);
                            if (shangPinDetailsBean != null) {

                                img_urls = shangPinDetailsBean.img_urls;

                                // Two or more images use the auto-scrolling pager. bannerCount is
                                // set before setBannerData, because the dots and the adapter both
                                // read it.
                                if (img_urls != null && img_urls.size() > 1) {
                                    mPosterPager.setVisibility(View.VISIBLE);
                                    bannerCount = img_urls.size();
                                    setBannerData();
                                } else if (img_urls != null && img_urls.size() == 1) {
                                    // With exactly one image the pager and dots are hidden and the
                                    // image goes into iv_default. Tapping it opens the viewer on
                                    // that single image at index 0.
                                    iv_default.setVisibility(View.VISIBLE);
                                    mPosterPager.setVisibility(View.GONE);
                                    pointsLayout.setVisibility(View.GONE);
                                    Glide.with(context).load(img_urls.get(0)).asBitmap().into(iv_default);
                                    iv_default.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArrayList<String> list = new ArrayList<>();
                                            list.add(img_urls.get(0));
                                            Intent intent = new Intent(context, ImagePagerAty.class);
                                            intent.putExtra("image_urls", list);
                                            intent.putExtra("image_index", 0);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // With a null or empty list, iv_default is shown stretched
                                    // with FIT_XY and no URL is loaded into it here.
                                    iv_default.setVisibility(View.VISIBLE);
                                    mPosterPager.setVisibility(View.GONE);
                                    pointsLayout.setVisibility(View.GONE);
                                    iv_default.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                // Stores the whole bean in ACache under the key "Details".
                                ACache.get(context).put("Details", shangPinDetailsBean);
                                tv_name.setText(shangPinDetailsBean.merName);
                                tv_price.setText("¥" + shangPinDetailsBean.price);
                                tv_yunfei.setText("运费：" + shangPinDetailsBean.freight);
                                // The heading and the parameter list are shown only when at least
                                // one property exists. Otherwise both are hidden, so no empty
                                // section appears.
                                if (shangPinDetailsBean.property != null && shangPinDetailsBean.property.size() > 0) {
                                    tv_chanpincanshu.setVisibility(View.VISIBLE);
                                    lv_canshu.setVisibility(View.VISIBLE);
                                    lv_canshu.setAdapter(canshuAdapter);
                                    canshuAdapter.setList(shangPinDetailsBean.property);
                                } else {
                                    tv_chanpincanshu.setVisibility(View.GONE);
                                    lv_canshu.setVisibility(View.GONE);
                                }

                                // Every occurrence of the text "input" in the details becomes
                                // "img" before the HTML is parsed. MyImageGetter is passed so that
                                // img tags are resolved to images in tv_xiangqing.
                                tv_xiangqing.setText(Html.fromHtml(shangPinDetailsBean.details.replaceAll("input", "img"),new MyImageGetter(tv_xiangqing,context),null));


                            }
                        } catch (Exception e) {
                            // Any failure during parsing or binding, for example null details,
                            // ends the update at that step, and fields set before it stay filled.
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            } else if (msgCode.equals("-1")) {
                closeLoadingDialog();
                netError();
            } else {
                closeLoadingDialog();
                try {
                    // Error replies are expected to carry a "codeTxt" field. If it is missing, the
                    // JSONException is printed and no toast appears.
                    String msgre = jsonObject.getString("codeTxt");
                    T.showShort(context, msgre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Binds each property into one row of the parameter list: pname goes to the name cell and pVal
     * to the value cell.
     */
    private BaseListAdapter<ShangPinShuXingBean> canshuAdapter = new BaseListAdapter<ShangPinShuXingBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with the parent and false applies the row layout's parameters without
                // attaching the row twice.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_chanpincanshu, parent, false);
            }
            TextView mingzi = ViewHolder.get(convertView, R.id.mingzi);
            TextView shuxing = ViewHolder.get(convertView, R.id.shuxing);
            ShangPinShuXingBean partsShangPinShuXingBean = mAdapterDatas.get(position);
            mingzi.setText(partsShangPinShuXingBean.pname);
            shuxing.setText(partsShangPinShuXingBean.pVal);
            return convertView;
        }
    };

    @Override
    public void onRefresh() {

        // Resets the paging fields and repeats the request that initView made. The handler then
        // rebuilds the whole header from the new reply.
        isload = false;
        pageIndex = 1;
        if (TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("parts")){
            JsonUtils.partsDetails(context, userBean.franchiseeId, shangpinId, Configs.SHANGPIN_DETAILS, handler);
        }else if(TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("news")){
            JsonUtils.newsDetails(context, userBean.franchiseeId, shangpinId, "franchisee",Configs.SHANGPIN_DETAILS, handler);
        }
    }

    @Override
    public void onLoadMore() {
        // Sends the same detail request as onRefresh but sets isload to true. Pull-to-load is
        // disabled in initView.
        isload = true;
        if (TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("parts")){
            JsonUtils.partsDetails(context, userBean.franchiseeId, shangpinId, Configs.SHANGPIN_DETAILS, handler);
        }else if(TextUtil.isValidate(shangpinleixing) && shangpinleixing.equals("news")){
            JsonUtils.newsDetails(context, userBean.franchiseeId, shangpinId, "franchisee",Configs.SHANGPIN_DETAILS, handler);
        }
    }

}
