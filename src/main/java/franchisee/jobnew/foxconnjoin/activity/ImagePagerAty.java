/*
 * Full-screen image viewer. setContentview reads the "image_urls" list and the starting
 * "image_index" (default 0) from the intent. initializeData attaches ImagePagerAdapter and jumps
 * to that index. The adapter creates one ImageView per page, loads its url with Glide and removes
 * it when the pager drops the page.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;

import java.util.ArrayList;

/**
 * 查看大图：翻看 image_urls 中的图片，从 image_index 开始
 */
public class ImagePagerAty extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ViewPager viewPager;

    /**
     * Stays null when the intent has no "image_urls" extra. getCount calls size() on it, so the
     * list must be passed.
     */
    private ArrayList<String> image_urls;
    private int image_index = 0;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_image_pager);
        ExitApplication.getInstance().addActivityLx(this);
        setImmerseLayout();
        if (getIntent() != null) {
            image_urls = getIntent().getStringArrayListExtra("image_urls");
            // Defaults to 0, the first picture, when the extra is missing.
            image_index = getIntent().getIntExtra("image_index", 0);
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        ztlview.setBackgroundColor(getResources().getColor(R.color.white));
        acbar_title_on.setText("查看图片");
        acbar_back_on.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Called after setAdapter so the pager knows the page count. ViewPager clamps an index
        // past the end to the last page, so index 9 with 3 urls opens page 2.
        viewPager.setCurrentItem(image_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    // 每页一张图片
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per url, so an empty list shows no pages.
            return image_urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the ImageView itself, because instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed load shows the d2d2d2 colour instead of the picture.
            Glide.with(context).load(image_urls.get(position)).error(R.color.d2d2d2).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so only the pages the pager still
            // holds stay in the container.
            container.removeView((ImageView) object);
        }
    }
}
