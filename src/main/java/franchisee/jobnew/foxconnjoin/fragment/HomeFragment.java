/*
 * Builds the home tab: a pull-to-refresh list whose only real content is a header holding a banner
 * carousel, four shortcut tiles, and customer-service and message icons. initView wires the views,
 * asks the server for banners and clears the saved search history on first run, while onResume
 * asks for the message count each time. Both replies come back through one Handler, which swaps
 * the banner list or toggles the red dot. The carousel is an endless pager that maps every page
 * position onto the banner list modulo bannerCount; the dot row and click listeners use the same
 * mapping.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.AccessoriesMallAty;
import franchisee.jobnew.foxconnjoin.activity.AdvertisingPageAty;
import franchisee.jobnew.foxconnjoin.activity.CommodityDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.ExternalLinksAty;
import franchisee.jobnew.foxconnjoin.activity.MessageActivity;
import franchisee.jobnew.foxconnjoin.activity.NewProductAty;
import franchisee.jobnew.foxconnjoin.activity.SelfSupportAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.BannerListBean;
import franchisee.jobnew.foxconnjoin.bean.PersonalCenterBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.AutoScrollViewPager;
import franchisee.jobnew.foxconnjoin.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页
 * 
 * 
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Spacer at the top of the layout; on KitKat and above it is resized to the status bar height
	 * and painted white.
	 */
	private View ztlview;

	/** 客服 */
	private ImageView iv_kefu;

	/** 消息 */
	private ImageView iv_information;

	/** 消息提示小红点 */
	private ImageView iv_redpoint;

	/** 旧物质检 */
	private RelativeLayout rl_1;

	/** 配件商城 */
	private RelativeLayout rl_2;

	/** 自营 */
	private RelativeLayout rl_3;

	/** 新品选购 */
	private RelativeLayout rl_4;

	/** 加载更多标识 */
	private boolean isload = false;

	/** 展示的页面标识 */
	private int index = 0;

	/** 轮播图个数 */
	private int bannerCount = 0;

	/** 轮播图数据 */
	private ArrayList<BannerListBean> data = new ArrayList<>();

	/** viewpager */
	private AutoScrollViewPager mPosterPager;

	/** viewpager适配器 */
	private PosterPagerAdapter mPosterPagerAdapter;

	/** 底部小点 */
	private List<ImageView> points;

	/** 底部小点布局 */
	private LinearLayout pointsLayout;
	/**
	 * Pull-to-refresh list backed by nullAdapter; the visible home content lives in its header
	 * view.
	 */
	private XListView xlist_view;
	private View headView;
	private ImageView iv_default;// 默认站位

	/**
	 * 设置用户信息
	 */
	private UserBean userBean;

	private ACache aCache;
	/**
	 * 为true标识第一次使用搜索功能,清除搜索记录
	 */
	private boolean sousuoliebiao;
	/**
	 * Each reply carries msg.obj as an Object[] of {JSONObject body, String result code}, with
	 * msg.what naming the request. Refresh and load-more are stopped first, whatever the result,
	 * so the list never stays in its loading state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			String msgCode = (String) objs[1];
			JSONObject jsonObject = (JSONObject) objs[0];
			xlist_view.stopRefresh();
			xlist_view.stopLoadMore();
			// Only this code leads to parsing the "data" field; every branch closes the loading
			// dialog.
			if (msgCode.equals("201")) {
				closeLoadingDialog();
				switch (msg.what) {
				case Configs.BANNER_LIST:
					try {
						// A parsed banner list is assigned to data below, so the adapter and click
						// listeners read the new list once setBannerData rebuilds them.
						ArrayList<BannerListBean> banners = (ArrayList<BannerListBean>) JSON
								.parseArray(jsonObject.getString("data"), BannerListBean.class);
						// When parsing gives null, nothing changes and the previous banners stay
						// on screen. An empty list hides the pager and its dots, stops the carousel
						// and shows the placeholder image instead.
						if (banners != null) {
							data = banners;
							if (data == null || data.size() <= 0) {
								// 轮播图
								mPosterPager.setVisibility(View.GONE);
								mPosterPager.stopAutoScroll();
								pointsLayout.removeAllViews();
								// 默认站位
								iv_default.setVisibility(View.VISIBLE);
							} else {
								// 轮播图
								mPosterPager.setVisibility(View.VISIBLE);
								iv_default.setVisibility(View.GONE);
								// 轮播图个数
								bannerCount = data.size();
								// 轮播图
								setBannerData();

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case Configs.PERSONAL_CENTER:
					try {
						PersonalCenterBean bean = JSON.parseObject(
								jsonObject.getString("data"), PersonalCenterBean.class);
						if (bean != null) {
							// Any non-zero count of new system messages shows the red dot; a zero
							// count hides it.
							if (bean.sysNewNum == 0) {
								// 消息小红点
								iv_redpoint.setVisibility(View.GONE);
							} else {
								// 消息小红点
								iv_redpoint.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			} else if (msgCode.equals("-1")) {
				closeLoadingDialog();
				netError();
			} else {
				closeLoadingDialog();
				try {
					// Shows the server's "codeTxt" text as a toast; if the key is missing, only a
					// stack trace is printed.
					String msgre = jsonObject.getString("codeTxt");
					T.showShort(context, msgre);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the base class field before the layout is inflated.
		inFlater = inflater;
		View view = inflater.inflate(R.layout.home_fragment_layout, null);
		initView(view);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		// 获取用户信息
		userBean = UserInfoUtil.getUserBean(context);
		aCache=ACache.get(context);
		ztlview = view.findViewById(R.id.topview);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.white));

		// 客服
		iv_kefu = (ImageView) view.findViewById(R.id.iv_kefu);
		// 消息
		iv_information = (ImageView) view.findViewById(R.id.iv_information);
		// 消息提示小红点
		iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);
		iv_kefu.setOnClickListener(this);
		iv_information.setOnClickListener(this);

		xlist_view = (XListView) view.findViewById(R.id.xlist_view);
		// 设置是否可以下拉刷新
		xlist_view.setPullLoadEnable(false);
		xlist_view.setPullRefreshEnable(true);
		xlist_view.setXListViewListener(this);
		// The adapter is given a null list, so the home content comes from the header added below,
		// not from list rows.
		xlist_view.setAdapter(nullAdapter);
		nullAdapter.setList(null);

		headView = getActivity().getLayoutInflater().inflate(R.layout.home_fragment_headview, null);
		xlist_view.addHeaderView(headView);

		// 默认站位
		iv_default = (ImageView) headView.findViewById(R.id.iv_default);
		// 轮播图
		mPosterPager = (AutoScrollViewPager) headView.findViewById(R.id.asv_viewpager);
		// 轮播图点布局
		pointsLayout = (LinearLayout) headView.findViewById(R.id.points);
		// 旧物质检
		rl_1 = (RelativeLayout) headView.findViewById(R.id.rl_1);
		// 配件商城
		rl_2 = (RelativeLayout) headView.findViewById(R.id.rl_2);
		// 自营
		rl_3 = (RelativeLayout) headView.findViewById(R.id.rl_3);
		// 新品选购
		rl_4 = (RelativeLayout) headView.findViewById(R.id.rl_4);

		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);

		// The dialog opened here is closed by the handler once the banner reply arrives, whatever
		// its code.
		showLoadingDialog();
		isload = false;
		pageIndex = 1;
		// Same request as onRefresh and onLoadMore; the reply arrives with what = BANNER_LIST.
		JsonUtils.bannerList(context, "10", "Franchisee", Configs.BANNER_LIST, handler);
		//APP是否第一次运行此功能
		sousuoliebiao = SharePreHelper.getIns().getShrepreValue("sousuoliebiao", true);
		//判断此功能是否第一次运行，如果是则清除搜索列表，并赋值为false
		if (sousuoliebiao) {
			SharePreHelper.getIns().saveShrepreValue("sousuoliebiao", false);
			ArrayList<String> saveJiLu=new ArrayList<>();
			aCache.put("sousuojilu",saveJiLu);
		}
	}

	/**
	 * Empty on purpose; this screen reloads through onRefresh and onResume instead.
	 */
	@Override
	protected void freshData() {
	}

	@Override
	public void onResume() {
		// Runs on every resume so the red dot follows messages read elsewhere; relies on userBean
		// having been loaded in initView.
		super.onResume();
		/** 查询用户中心消息 */
		JsonUtils.personalCenter(context, userBean.franchiseeId, Configs.PERSONAL_CENTER, handler);
	}

	/***
	 * 设置轮播图显示
	 */
	private void setBannerData() {
		// 移除所有展示原点
		pointsLayout.removeAllViews();
		// 初始化展示原点
		initPoints();
		// 初始化ViewPage适配器
		initPoster();
	}

	/***
	 * 初始化展示轮播图小原点
	 */
	private void initPoints() {
		// A fresh list each time, so points always holds exactly bannerCount dots matching the
		// views just added to pointsLayout.
		points = new LinkedList<ImageView>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6),
				CommonUtils.dip2px(context, 6));
		// Margins are raw pixels while the dot size is converted from 6dp.
		lp.setMargins(8, 0, 8, 0);

		// With bannerCount 0 the loop body never runs, so the modulo below is never evaluated with
		// a zero divisor.
		for (int i = 0; i < bannerCount; i++) {
			ImageView point = new ImageView(context);
			// Example: index 2503 with 5 banners gives 3, so the fourth dot starts highlighted.
			if (i == index % bannerCount) {
				point.setImageResource(R.drawable.cir_home_vp_choice_shap);
			} else {
				point.setImageResource(R.drawable.cir_home_vp_nochoice_shap);
			}
			point.setLayoutParams(lp);
			points.add(point);
			pointsLayout.addView(point);
		}
	}

	/***
	 * ViewPager 适配器
	 * 
	 * 
	 */
	private class PosterPagerAdapter extends PagerAdapter {
		/**
		 * Reports a near-endless page count so the carousel can be swiped in both directions; each
		 * position is mapped back onto a banner with position % bannerCount.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		/**
		 * instantiateItem returns the ImageView itself as the page key, so identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 新建一个显示图片的组件
			ImageView imageView = new ImageView(context);
			// 保持图片的长宽比，显示完整图片
			imageView.setAdjustViewBounds(true);
			// 设置为充满控件，但保持长宽比（居中裁剪）
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 设置图片
			Glide.with(context).load(data.get(position % (bannerCount)).img_path).asBitmap()
					.into(imageView);
			// 添加到容器
			container.addView(imageView);
			// 设置点击跳转
			imageView.setOnClickListener(new PosterClickListener(position % (bannerCount)));

			// 返回View
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added.
			container.removeView((ImageView) object);
		}

	}

	/***
	 * 图片点击事件
	 */
	private class PosterClickListener implements View.OnClickListener {

		/**
		 * Banner index into data (already reduced), not the pager position.
		 */
		private int position;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Reads data at click time, so it sees whatever list the handler last assigned. Only
			// the types "link", "information" and "hosProducts" open a screen; any other
			// adver_type does nothing.
			Intent intent = new Intent();
			if (data.get(position).adver_type.equals("link")) {
				intent.setClass(context, ExternalLinksAty.class);
				intent.putExtra("url", data.get(position).url);
				startActivity(intent);
			} else if (data.get(position).adver_type.equals("information")) {
				intent.setClass(context, AdvertisingPageAty.class);
				intent.putExtra("adverId", data.get(position).id);
				startActivity(intent);
			} else if (data.get(position).adver_type.equals("hosProducts")) {
				intent.setClass(context, CommodityDetailsAty.class);
				intent.putExtra("shangpinId", data.get(position).resource_id);
				intent.putExtra("shangpinleixing", data.get(position).remake);
				startActivity(intent);
			}
		}
	}

	/***
	 * ViewPage滑动切换监听
	 * 
	 * 
	 */
	private class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// position is the pager position, not the banner index, so it must always be reduced
			// modulo bannerCount before it is used with points.
			index = position;
			// 重置滑动图片显示指示点
			for (int i = 0; i < bannerCount; i++) {
				// Every dot is reset first, so exactly one stays highlighted after each page
				// change.
				points.get(i).setImageResource(R.drawable.cir_home_vp_nochoice_shap);
			}
			// 设置当前滑动图片指示点变化
			points.get(position % bannerCount).setImageResource(R.drawable.cir_home_vp_choice_shap);

		}

	}

	/***
	 * 初始化轮播图
	 */

	private void initPoster() {
		// 轮播图初始化
		mPosterPagerAdapter = new PosterPagerAdapter();
		mPosterPager.setAdapter(mPosterPagerAdapter);
		// Starts far from position 0 so the user can swipe left many times; the offset is a
		// multiple of bannerCount, so it maps to banner 0 (5 banners start at 2500, 2500 % 5 = 0).
		mPosterPager.setCurrentItem(bannerCount * 500);
		mPosterPager.setInterval(2000);
		// 设置页面切换监听
		mPosterPager.setOnPageChangeListener(new PosterPageChange());
		// 设置viewPagger边界模式
		mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		// 开启自动轮播
		mPosterPager.startAutoScroll();
		// Returning false lets the pager still handle the swipe; auto-scroll pauses on touch-down
		// and resumes on move or lift.
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 手指触碰屏幕时，停止自动轮播
					mPosterPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					// 手指离开屏幕时，启动自动轮播
					mPosterPager.startAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					// 手指在屏幕上滑动时，启动自动轮播
					mPosterPager.startAutoScroll();
					break;
				}
				return false;
			}
		});
	}

	// 点击监听
	@Override
	public void onClick(View v) {
		// Shortcut tiles and the header icons all share this one listener.
		switch (v.getId()) {
		// 旧物质检
		case R.id.rl_1:
			startActivity(ErShouZhiJianAty.class);
			break;
		// 配件商城
		case R.id.rl_2:
			startActivity(AccessoriesMallAty.class);
			break;
		// 自营
		case R.id.rl_3:
			startActivity(SelfSupportAty.class);
			break;
		// 新品选购
		case R.id.rl_4:
			startActivity(NewProductAty.class);
			break;

		// 客服
		case R.id.iv_kefu:
			// Opens a customer-service chat through the RongIM SDK with a fixed nickname and
			// title.
			CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
			RongIM.getInstance().startCustomerServiceChat(getActivity(), "KEFU_ID_PLACEHOLDER",
					"在线客服", csInfo);
			break;
		// 消息
		case R.id.iv_information:
			startActivity(MessageActivity.class);
			break;
		default:
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resets paging and reloads only the banners; the message red dot is refreshed by
		// onResume, not here.
		isload = false;
		pageIndex = 1;
		JsonUtils.bannerList(context, "10", "Franchisee", Configs.BANNER_LIST, handler);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Pull-to-load is turned off in initView, so this is only reached if that setting changes;
		// it repeats the banner request without changing pageIndex.
		isload = true;
		JsonUtils.bannerList(context, "10", "Franchisee", Configs.BANNER_LIST, handler);

	}

	// 空列表显示界面
	private BaseListAdapter<String> nullAdapter = new BaseListAdapter<String>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = (convertView == null) ? getActivity().getLayoutInflater().inflate(
					R.layout.xlist_empty_layout, null) : convertView;
			return convertView;
		}
	};

}
