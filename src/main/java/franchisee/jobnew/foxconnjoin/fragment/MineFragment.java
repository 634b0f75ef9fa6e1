/*
 * Shows the "mine" tab: the user's avatar, name, wallet amount, order and certification counts,
 * and a red dot for new messages. Each onResume shows a loading dialog and requests the
 * personal-center data. The Handler fills every view from that reply and saves the shop name to
 * shared preferences. onClick sends each tile and icon to its own screen.
 */
package franchisee.jobnew.foxconnjoin.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.DaiDingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.DaiFahuoActivity;
import franchisee.jobnew.foxconnjoin.activity.DaiShouhuoActivity;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.MessageActivity;
import franchisee.jobnew.foxconnjoin.activity.MyQianbaoActivity;
import franchisee.jobnew.foxconnjoin.activity.MyZaishouActivity;
import franchisee.jobnew.foxconnjoin.activity.OnselfActivity;
import franchisee.jobnew.foxconnjoin.activity.PeiJianOrderAty;
import franchisee.jobnew.foxconnjoin.activity.SettingActivity;
import franchisee.jobnew.foxconnjoin.activity.YiWanChengAty;
import franchisee.jobnew.foxconnjoin.activity.base.BaseFragment;
import franchisee.jobnew.foxconnjoin.bean.PersonalCenterBean;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的界面主界面
 * 
 * 
 */
public class MineFragment extends BaseFragment {

	/** 设置 */
	private ImageView setting;
	/** 用户头像 */
	private ImageView useravder;
	/** 消息 */
	private ImageView iv_information;
	/** 消息提示小红点 */
	private ImageView iv_redpoint;
	/**
	 * 设置用户信息
	 */
	private UserBean userBean;
	/**
	 * 用户名称
	 */
	private TextView textViewName;
	/**
	 * Spacer resized to the status bar height on KitKat and above.
	 */
	private View topview;// 设置高度
	/** 未完成*/
	private LinearLayout daifukuan;
	/** 在售中*/
	private LinearLayout zaishou;
	/**已出售*/
	private LinearLayout daishouhuo;
	/** 回收订单*/
	private LinearLayout yiwancheng;
	/**配件订单 */
	private LinearLayout peijiandingdan;
	/** 待认证或者未通过*/
	private RelativeLayout dairenzheng;
	/** 待验机*/
	private RelativeLayout daifahuo;
	/** 个人钱包*/
	private RelativeLayout qianbao;
	/** 我的自营*/
	private RelativeLayout onself;
	/**  认证总数*/
	private TextView renzhengshu;

	/** 待验机数量*/
	private TextView daifahuonum;
	/** 未完成数量*/
	private TextView informationNum1;
	/** 在售*/
	private TextView informationNum2;
	/** 已出售数量*/
	private TextView informationNum3;
	/** 回收订单数量*/
	private TextView informationNum4;
	/** 佛合小店*/
	private TextView informationNum5;
	/**  钱包金额*/
	private TextView moneynum;
	/**
	 * msg.obj is an Object[] of {JSONObject body, String result code}; the loading dialog from
	 * onResume is closed in every branch.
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
				case Configs.PERSONAL_CENTER:
					try {
						PersonalCenterBean bean = JSON.parseObject(
								jsonObject.getString("data"), PersonalCenterBean.class);
						// If parsing gives null, the previous values stay on screen.
						if (bean != null) {
							// 用户头像
							Glide.with(context).load(bean.imgUrl).error(R.mipmap.user_avder)
									.into(useravder);
							// 用户名称
							textViewName.setText(bean.name);

							// Saved under "jmsShopName" so the shop name outlives this screen.
							SharePreHelper.getIns()
									.saveShrepreValue("jmsShopName", bean.name);

							// 认证总数
							renzhengshu.setText(bean.authenticationCount);
							// 待验机数量
							daifahuonum.setText(bean.deliveryCount);
							// 我的钱包数额
							moneynum.setText("¥"+bean.wallet);
							// 未完成数量
							informationNum1.setText(bean.pendingCount);
							// 在售数量
							informationNum2.setText(bean.saleCount);
							// 已出售订单
							informationNum3.setText(bean.takeDeliveryCount);
							// 回收订单数量
							informationNum4.setText(bean.completeCount);
							// 佛合小店
							informationNum5.setText(bean.foCount);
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
				// This code leads to the shared network-error handling.
				closeLoadingDialog();
				netError();
			} else {
				closeLoadingDialog();
				try {
					String msgre = jsonObject.getString("codeTxt");
					// The server's "codeTxt" is shown with the application context; if the key is
					// missing, only a stack trace is printed.
					T.showShort(context.getApplicationContext(), msgre);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the base class field before inflation; initView then reads userBean, which
		// onResume needs.
		inFlater = inflater;
		View view = inflater.inflate(R.layout.mine_fragment_layout, null);
		initView(view);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		// 获取用户信息
		userBean = UserInfoUtil.getUserBean(context);
		topview = view.findViewById(R.id.topview);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			topview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}

		// 未完成
		daifukuan = (LinearLayout) view.findViewById(R.id.daifukuan);
		// 在售中
		zaishou = (LinearLayout) view.findViewById(R.id.zaishou);
		// 待收货
		daishouhuo = (LinearLayout) view.findViewById(R.id.daishouhuo);
		// 已完成
		yiwancheng = (LinearLayout) view.findViewById(R.id.yiwancheng);
		// 配件订单
		peijiandingdan = (LinearLayout) view.findViewById(R.id.peijiandingdan);
		// 待认证
		dairenzheng = (RelativeLayout) view.findViewById(R.id.dairenzheng);
		// 待发货
		daifahuo = (RelativeLayout) view.findViewById(R.id.daifahuo);
		// 我的钱包
		qianbao = (RelativeLayout) view.findViewById(R.id.qianbao);
		// 自营
		onself = (RelativeLayout) view.findViewById(R.id.onself);
		// 设置
		setting = (ImageView) view.findViewById(R.id.setting);
		// 消息
		iv_information = (ImageView) view.findViewById(R.id.iv_information);
		// 用户名
		textViewName = (TextView) view.findViewById(R.id.textViewName);
		// 消息提示小红点
		iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);
		// 用户头像
		useravder = (ImageView) view.findViewById(R.id.useravder);
		// 认证总数
		renzhengshu = (TextView) view.findViewById(R.id.renzhengshu);
		// 待验机数量
		daifahuonum = (TextView) view.findViewById(R.id.daifahuonum);
		// 钱包金额
		moneynum = (TextView) view.findViewById(R.id.moneynum);
		// 未完成数量
		informationNum1 = (TextView) view.findViewById(R.id.informationNum1);
		// 在售数量
		informationNum2 = (TextView) view.findViewById(R.id.informationNum2);
		// 已出售订单
		informationNum3 = (TextView) view.findViewById(R.id.informationNum3);
		// 回收订单数量
		informationNum4 = (TextView) view.findViewById(R.id.informationNum4);
		// 佛合小店
		informationNum5 = (TextView) view.findViewById(R.id.informationNum5);

		// All eleven clickable views share the onClick below, which has one case for each.
		daifukuan.setOnClickListener(this);
		zaishou.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		yiwancheng.setOnClickListener(this);
		peijiandingdan.setOnClickListener(this);
		dairenzheng.setOnClickListener(this);
		daifahuo.setOnClickListener(this);
		qianbao.setOnClickListener(this);
		onself.setOnClickListener(this);
		setting.setOnClickListener(this);
		iv_information.setOnClickListener(this);

	}

	/***
	 * 查询个人信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Unlike the home tab, the dialog is shown on every resume, because the whole screen
		// depends on this one request.
		showLoadingDialog();
		/** 查询用户中心消息 */
		JsonUtils.personalCenter(context, userBean.franchiseeId, Configs.PERSONAL_CENTER, handler);


	}

	@Override
	protected void freshData() {

	}

	@Override
	public void onClick(View v) {
		// The order-status tiles map to separate screens; the certification tile opens the same
		// inspection screen as the home tab's first tile.
		switch (v.getId()) {

		// 消息详情
		case R.id.iv_information:
			startActivity(MessageActivity.class);
			break;
		// 点击设置
		case R.id.setting:
			startActivity(SettingActivity.class);
			break;
		// 我的自营
		case R.id.onself:
			startActivity(OnselfActivity.class);
			break;
		//  我的钱包
		case R.id.qianbao:
			startActivity(MyQianbaoActivity.class);
			break;
		// 回收订单
		case R.id.yiwancheng:
			startActivity(YiWanChengAty.class);
			break;
		//未完成
		case R.id.daifukuan:
			startActivity(DaiDingJiaAty.class);
			break;
		// 在售中
		case R.id.zaishou:
			startActivity(MyZaishouActivity.class);
			break;
		// 已出售
		case R.id.daishouhuo:
			startActivity(DaiShouhuoActivity.class);
			break;
		// 待验机
		case R.id.daifahuo:
			startActivity(DaiFahuoActivity.class);
			break;
		// 待认证
		case R.id.dairenzheng:
			startActivity(ErShouZhiJianAty.class);
			break;
		// 配件订单
		case R.id.peijiandingdan:
			startActivity(PeiJianOrderAty.class);
			break;
		default:
			break;
		}
	}

}
