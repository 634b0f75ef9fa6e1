/*
 * Shows the authentication details for one order and lets the user confirm the phone serial number
 * before continuing. The order id comes from the launching intent and is sent with the franchisee
 * id. The reply arrives in the Handler, which keeps the parsed bean, fills the list header and
 * footer, and sets an inner adapter over the bean's attribute list. Each attribute row shows
 * either its checked option as a label or, after a tap, an option grid built by
 * QuRenZhengGridAdapter, which also receives the full list and this adapter. The next button
 * checks the serial field, saves it and opens CertificationNextStepAty with the bean's id.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.adapter.QuRenZhengGridAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationAttributeBean;
import franchisee.jobnew.foxconnjoin.bean.AuthenticationInformationBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.CommonUtils;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollGridView;
import franchisee.jobnew.foxconnjoin.view.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息
 * 
 */
public class QuRenZhengAty extends BaseActivity {
	/**
	 * Status-bar spacer at the top of the layout, resized in initializeViews.
	 */
	private View ztlview;
	private TextView acbar_title_on, tv_phone, tv_brandName, tv_serialNumber,
			tv_jixing, tv_next;
	private EditText phonechuanhao;
	private ImageView acbar_back_on;
	private XListView xlist_view;
	private ImageView iv_wenhao;
	/**
	 * Order id sent as the id parameter of the request; getStringExtra returns null when the
	 * "orderId" extra is absent, replacing this empty default.
	 */
	private String aId = "";
	private ACache aCache;

	/**
	 * Parsed reply, null until a 201 reply parses; both the row adapter and the next button read
	 * it.
	 */
	private AuthenticationInformationBean bean;

	@Override
	protected void setContentview() {
		setContentView(R.layout.aty_authentication_information);
		ExitApplication.getInstance().addActivityLx(this);
		setImmerseLayout();
		if (getIntent() != null) {
			aId = getIntent().getStringExtra("orderId");
		}
	}

	@Override
	protected void initializeViews() {
		ztlview = findViewById(R.id.ztlview);
		// From KitKat on, the spacer takes the status bar height so content set up by
		// setImmerseLayout starts below it; older versions keep the layout's own size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		xlist_view = (XListView) findViewById(R.id.xlist_view);
		tv_next = (TextView) findViewById(R.id.tv_next);

		View headView = LayoutInflater.from(context).inflate(
				R.layout.renzhengxinxi_head_layout, null);
		View footView = LayoutInflater.from(context).inflate(
				R.layout.renzhengxinxi_foot_layout, null);
		tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
		tv_brandName = (TextView) headView.findViewById(R.id.tv_brandName);
		tv_jixing = (TextView) headView.findViewById(R.id.tv_jixing);
		tv_serialNumber = (TextView) footView
				.findViewById(R.id.tv_serialNumber);
		phonechuanhao = (EditText) footView.findViewById(R.id.phonechuanhao);
		iv_wenhao = (ImageView) footView.findViewById(R.id.iv_wenhao);
		// Header and footer are added here, before the handler sets an adapter, since older
		// ListView versions reject addHeaderView after setAdapter.
		xlist_view.addHeaderView(headView);
		xlist_view.addFooterView(footView);
	}

	@Override
	protected void initializeonclick() {
		acbar_back_on.setOnClickListener(this);
		iv_wenhao.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		ztlview.setBackgroundColor(getResources().getColor(R.color.white));
		acbar_title_on.setText("认证信息");
		acbar_back_on.setVisibility(View.VISIBLE);
		userBean = UserInfoUtil.getUserBean(this);
		aCache = ACache.get(context);
		// Both pulls are off because the list is a fixed form that loads once.
		xlist_view.setPullLoadEnable(false);
		xlist_view.setPullRefreshEnable(false);
		showLoadingDialog();
		JsonUtils.authenticationInformation(this, userBean.franchiseeId, aId,
				Configs.AUTHENTUCATION_INFORMATION, handler);
	}

	/**
	 * msg.obj is read as an Object[] holding the JSON reply at index 0 and the status string at
	 * index 1; every branch closes the loading dialog, "201" means success, "-1" a network
	 * failure, anything else shows the server's codeTxt.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			String msgCode = (String) objs[1];
			JSONObject jsonObject = (JSONObject) objs[0];
			if (msgCode.equals("201")) {
				closeLoadingDialog();
				switch (msg.what) {
				// AUTHENTUCATION_INFORMATION is the request code passed to
				// JsonUtils.authenticationInformation in initializeData.
				case Configs.AUTHENTUCATION_INFORMATION:
					try {
						// Any exception while parsing or filling is only printed, leaving the
						// header, footer and list empty.
						bean = JSON.parseObject(jsonObject.getString("data"),
								AuthenticationInformationBean.class);
						if (bean != null) {
							tv_phone.setText(bean.getPhone());
							tv_brandName.setText(bean.getBrandName());
							tv_serialNumber.setText(bean.getSerialNumber());
							phonechuanhao.setText(bean.getSerialNumber());
							QuRenZhengAdapter quRenZhengAdapter = new QuRenZhengAdapter(
									bean.getList());
							xlist_view.setAdapter(quRenZhengAdapter);
							// Industry and brand ids are saved under the keys "fenleiId" and
							// "brandId".
							SharePreHelper.getIns().saveShrepreValue("fenleiId",
									bean.getIndustryId());
							SharePreHelper.getIns().saveShrepreValue("brandId",
									bean.getBrandId());
						}
					} catch (Exception e) {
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
					// If the reply has no codeTxt, the JSONException is printed and no toast
					// appears.
					String msgre = jsonObject.getString("codeTxt");
					T.showShort(context, msgre);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;
		case R.id.tv_next:
			if (TextUtils.isEmpty(phonechuanhao.getText().toString())) {
				T.showShort(context, "请输入手机串号！");
				return;
			}

			// Length is counted on the raw text: 14 characters shows the toast and stops, 15 or
			// more passes.
			if (phonechuanhao.getText().length() < 15) {
				T.showShort(context, "串号长度应为15-17位！");
				return;
			}
			// Saved under "serialNumber" before the next screen starts.
			SharePreHelper.getIns().saveShrepreValue("serialNumber",
					phonechuanhao.getText().toString());
			Intent intent = new Intent(context, CertificationNextStepAty.class);
			// bean is set by the same reply that fills phonechuanhao and shows the footer holding
			// it, so before a successful load the empty field has already stopped the tap.
			intent.putExtra("aId", bean.getId());
			startActivity(intent);
			break;
		case R.id.iv_wenhao:
			initTsPopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * A new popup is built on each tap of the question-mark icon.
	 */
	private void initTsPopWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.ts_pop_view,
				null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the focusable, outside-touchable popup closes when the
		// user taps outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode from the line before, so only ADJUST_RESIZE takes effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(iv_wenhao);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// A tap on the popup's own content also dismisses it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Renders one row per attribute in bean.getList(); when zhankai is true every row shows its
	 * option grid instead of the selected label.
	 */
	public class QuRenZhengAdapter extends
			BaseListAdapter<AuthenticationAttributeBean> {
		private boolean zhankai = false;

		public QuRenZhengAdapter(List<AuthenticationAttributeBean> list) {
			super(list);
		}

		// 更新展开状态
		public void gengxinZhankai(boolean zhankai) {
			this.zhankai = zhankai;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_qurenzheng, parent, false);
			}
			final RelativeLayout gaoshi = ViewHolder.get(
					convertView, R.id.gaoshi);
			final View xiantiao = ViewHolder.get(convertView, R.id.xiantiao);
			TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
			final RelativeLayout rl_xiugai = ViewHolder.get(convertView,
					R.id.rl_xiugai);
			final ImageView iv_jiantou = ViewHolder.get(convertView,
					R.id.iv_jiantou);
			final NoScrollGridView gridView = ViewHolder.get(convertView,
					R.id.gridView);
			final TextView tv_Selected = ViewHolder.get(convertView,
					R.id.tv_Selected);
			final AuthenticationAttributeBean authenticationAttributeBean = mAdapterDatas
					.get(position);
			tv_name.setText(authenticationAttributeBean.name);

			// The last option whose checked value is "1" wins the label. If none is checked, the
			// label is left empty, as a new row shows it, not as the recycled view had it.
			tv_Selected.setText("");
			// The background is cleared as well, so a recycled row drops the highlighted look of
			// its previous attribute.
			tv_Selected.setBackgroundDrawable(null);
			for (int i = 0; i < authenticationAttributeBean.li.size(); i++) {
				if (TextUtil.isValidate(authenticationAttributeBean.li.get(i)
						.getChecked())) {
					if (authenticationAttributeBean.li.get(i).getChecked()
							.equals("1")) {
						// Label width is a quarter of the screen less 50dp: if dip2px gives 150
						// for 50dp on a 1080-pixel-wide screen, the width is (1080 - 150) / 4 =
						// 232 after integer division.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(context.getResources().getDisplayMetrics().widthPixels - CommonUtils
										.dip2px(context, 50)) / 4,
								CommonUtils.dip2px(context, 25));
						tv_Selected.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						tv_Selected.setLayoutParams(params);
						tv_Selected
								.setText(authenticationAttributeBean.li.get(i)
										.getName());
						tv_Selected.setGravity(Gravity.CENTER);
						tv_Selected.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.mipmap.sort_btn_bg_press));
						iv_jiantou.setImageResource(R.mipmap.arr_down);
						// The whole attribute list is cached under "renzhengxinxiList" each time a
						// checked option is found, so the cache follows the check state as rows
						// render.
						aCache.put("renzhengxinxiList", bean.getList());
					}
				}
			}

			// Only the attribute named exactly "机型" copies its checked option name into the
			// header's tv_jixing; if none is checked, the header keeps its earlier text.
			if (authenticationAttributeBean.name.equals("机型")) {
				for (int i = 0; i < authenticationAttributeBean.li.size(); i++) {
					if ("1".equals(authenticationAttributeBean.li.get(i)
							.getChecked())) {
						tv_jixing.setText(authenticationAttributeBean.li.get(i)
								.getName());
					}
				}
			}

			// 第一项没资格有高竖
			if (position == 0) {
				// The first row hides its divider and the gaoshi block.
				xiantiao.setVisibility(View.GONE);
				gaoshi.setVisibility(View.GONE);
			} else {
				xiantiao.setVisibility(View.VISIBLE);
				gaoshi.setVisibility(View.VISIBLE);
			}
			// The listener is reset on each bind so it refers to this position's attribute and
			// views, not those of a recycled row.
			rl_xiugai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping toggles between the selected label and the option grid.
					if (tv_Selected.getVisibility() == View.VISIBLE) {
						tv_Selected.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						iv_jiantou.setImageResource(R.mipmap.arr_top);
						// The grid adapter gets this row's options and id, the full list from bean
						// and this adapter, so bean must already be loaded.
						QuRenZhengGridAdapter quRenZhengGridAdapter = new QuRenZhengGridAdapter(
								context, authenticationAttributeBean.li,
								authenticationAttributeBean.id, bean.getList(),
								QuRenZhengAdapter.this);
						gridView.setAdapter(quRenZhengGridAdapter);
					} else if (tv_Selected.getVisibility() == View.GONE) {
						tv_Selected.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						iv_jiantou.setImageResource(R.mipmap.arr_down);
						// Redraws all rows so the label and the header model text follow the
						// current checked state.
						QuRenZhengAdapter.this.notifyDataSetChanged();
					}
				}
			});

			// Applied after the selection pass, so an expanded state overrides the label shown
			// above.
			if (zhankai) {
				tv_Selected.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				iv_jiantou.setImageResource(R.mipmap.arr_top);
				QuRenZhengGridAdapter quRenZhengGridAdapter = new QuRenZhengGridAdapter(
						context, authenticationAttributeBean.li,
						authenticationAttributeBean.id, bean.getList(), this);
				gridView.setAdapter(quRenZhengGridAdapter);
			}
			return convertView;
		}
	}

}
