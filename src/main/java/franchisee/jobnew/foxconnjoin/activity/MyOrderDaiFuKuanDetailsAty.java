/*
 * Shows one order's details and the items in it, fetched once by the "aId" extra when the screen
 * starts, with three actions on the loaded order. tv1 opens a RongIM private chat with the order's
 * store. tv2 sends a cancel request and closes the screen once it succeeds. tv3 requests payment
 * and, when the reply has a payid, opens ConfirmPaymentAty. All replies go through handler, and
 * msg.what tells it which request answered. The amount and count for ConfirmPaymentAty are kept in
 * fields between the tv3 click and the payment reply.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.bean.OrderDetailsBean;
import franchisee.jobnew.foxconnjoin.bean.OrderDetailsChildBean;
import franchisee.jobnew.foxconnjoin.bean.OrderPaymentBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class MyOrderDaiFuKuanDetailsAty extends BaseActivity {
	
	/**
	 * Spacer at the top of the layout. initializeData sizes it to the status bar height and paints
	 * it white.
	 */
	private View ztlview;
	private TextView acbar_title_on;//标题
	private ImageView acbar_back_on;//返回
	private TextView shouhuoName;//收货人姓名
	private TextView dianhau;//收货人电话
	private TextView address;//收货人地址
	private TextView storename;//商店名称
	private TextView orderstatu;//订单状态
	private TextView zongjia;//商品总价
	private TextView yunfei;//商品运费
	private TextView shifukuan;//实付款
	private TextView bianhao;//订单编号
	private TextView shijian;//创建时间
	/**
	 * Shared action buttons. Here tv1 opens the chat, tv2 cancels and tv3 pays.
	 */
	private TextView tv1,tv2,tv3;
	private NoScrollListView shoplistview;
	/**
	 * getStringExtra returns null when the extra is absent. initializeData checks the id with
	 * isValidate before requesting anything.
	 */
	private String aId = "";// 订单id
	
	@Override
	protected void setContentview() {
		// Same layout as MyOrderDaiFaHuoDetailsAty. The labels and actions of tv1 to tv3 are set
		// per screen in the handler.
		setContentView(R.layout.aty_order_details);
		ExitApplication.getInstance().addActivityLx(this);
		setImmerseLayout();
		if(getIntent()!=null){
			aId = getIntent().getStringExtra("aId");
		}
		
	}

	@Override
	protected void initializeViews() {
		ztlview = findViewById(R.id.ztlview);
		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		
		shouhuoName = (TextView) findViewById(R.id.shouhuoName);
		dianhau = (TextView) findViewById(R.id.dianhau);
		address = (TextView) findViewById(R.id.address);
		
		storename = (TextView) findViewById(R.id.storename);
		orderstatu = (TextView) findViewById(R.id.orderstatu);
		
		zongjia = (TextView) findViewById(R.id.zongjia);
		yunfei = (TextView) findViewById(R.id.yunfei);
		shifukuan = (TextView) findViewById(R.id.shifukuan);
		
		bianhao = (TextView) findViewById(R.id.bianhao);
		shijian = (TextView) findViewById(R.id.shijian);
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		
		shoplistview = (NoScrollListView) findViewById(R.id.shoplistview);
	}

	@Override
	protected void initializeonclick() {
		acbar_back_on.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// From API 19 the spacer's height becomes the status bar height. Older versions keep the
		// layout's own height.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.white));// 通栏的颜色
		acbar_title_on.setText("待付款详情");
		acbar_back_on.setVisibility(View.VISIBLE);
		// Loaded before the request below, which reads franchiseeId from it. The click handlers
		// also read it.
		userBean = UserInfoUtil.getUserBean(context);
		// Fetched only here, not in onResume, so returning to this screen from ConfirmPaymentAty
		// does not reload the details.
		if (TextUtil.isValidate(aId)) {
			showLoadingDialog();
			JsonUtils.peijianOrderDetails(context,userBean.franchiseeId,aId,Configs.ORDER_DETAILS,handler);
		}
	}

	/**
	 * Holds the total and quantity from the moment "付款" is clicked until the payment reply
	 * (ORDER_PAYMENT) comes in, because that reply carries only payid. Both are cleared after
	 * ConfirmPaymentAty is started.
	 */
	private String money = "",num ="";
	
	/**
	 * msg.obj is an Object[] holding the reply JSONObject at index 0 and the status code string at
	 * index 1. Every branch closes the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			String msgCode = (String) objs[1];
			JSONObject jsonObject = (JSONObject) objs[0];
			// Request codes: ORDER_DETAILS is the details, CANCEL_ORDER is cancel and ORDER_PAYMENT is
			// payment. Any code other than "201" or "-1" shows codeTxt from the server.
			if (msgCode.equals("201")) {
				closeLoadingDialog();
				switch (msg.what) {
				case Configs.ORDER_DETAILS://零件订单详情
					try {
						// If "data" is missing or fastjson fails to parse it, the catch only logs
						// the error and the buttons get no listeners.
						final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
						if (orderDetailsBean != null) {
							shoplistview.setAdapter(adapter);
							adapter.setList(orderDetailsBean.details);
							shouhuoName.setText(orderDetailsBean.deliveryName);
							dianhau.setText(orderDetailsBean.phoneNum);
							address.setText("收货地址："+orderDetailsBean.address);
							storename.setText(orderDetailsBean.storeName);
							orderstatu.setText(orderDetailsBean.stateStr);
							zongjia.setText("¥"+orderDetailsBean.money);
							yunfei.setText("¥"+orderDetailsBean.freight);
							shifukuan.setText("¥"+orderDetailsBean.paymoney);
							bianhao.setText(orderDetailsBean.number);
							shijian.setText(orderDetailsBean.create_time);
							tv1.setText("联系客服");
							tv2.setText("取消订单");
							tv3.setText("付款");
							tv1.setOnClickListener(new View.OnClickListener() {//联系客服
								
								@Override
								public void onClick(View v) {
									// The current RongIM user info, built from franchiseeId,
									// accountName and the avatar URI, is set only when
									// headPortrait is valid. Without it the chat still opens.
									if (TextUtil.isValidate(userBean.headPortrait)) {
										RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.franchiseeId,userBean.accountName, Uri.parse(userBean.headPortrait)));
										RongIM.getInstance().setMessageAttachedUserInfo(true);
									}
									// The chat target is the order's store_id, and the chat is
									// titled with storeName.
									RongIM.getInstance().startPrivateChat(context,orderDetailsBean.store_id,orderDetailsBean.storeName);
								}
							});
							tv2.setOnClickListener(new View.OnClickListener() {//取消订单
								
								@Override
								public void onClick(View v) {
									showLoadingDialog();
									// Cancels by the bean's id, not by aId.
									JsonUtils.cancelOrder(context,userBean.franchiseeId,orderDetailsBean.id,Configs.CANCEL_ORDER,handler);
								}
							});
							tv3.setOnClickListener(new View.OnClickListener() {//付款
								
								@Override
								public void onClick(View v) {
									showLoadingDialog();
									// The "zongJia" extra later receives paymoney, not money. num
									// is read now because the payment reply carries neither value.
									money = orderDetailsBean.paymoney;
									num = orderDetailsBean.num;
									JsonUtils.orderPayment(context,userBean.franchiseeId,orderDetailsBean.id,orderDetailsBean.number,Configs.ORDER_PAYMENT,handler);
								}
							});
						} 
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case Configs.CANCEL_ORDER:
					try {
						// If "data" is missing, getString throws before finish, so the screen
						// stays open and the error is only logged.
						T.showShort(context,jsonObject.getString("data"));
						finish();//取消订单成功 销毁当前页面
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case Configs.ORDER_PAYMENT:
					try {
						OrderPaymentBean orderPaymentBean = JSON.parseObject(jsonObject.getString("data"),OrderPaymentBean.class);
						// When payid is empty, nothing opens and money and num keep their values
						// until the next "付款" click overwrites them. A null bean throws, and the
						// catch logs it.
						if (TextUtil.isValidate(orderPaymentBean.payid)) {
							Intent intent = new Intent(context,ConfirmPaymentAty.class);
							intent.putExtra("payid", orderPaymentBean.payid);
							intent.putExtra("zongJia", money);
							intent.putExtra("buyNum", num);
							startActivity(intent);
							money = "";
							num ="";
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} else if (msgCode.equals("-1")) {// 接口异常
				closeLoadingDialog();
				// "-1" means the request itself failed. netError handles it without reading the
				// JSON.
				netError();
			} else {
				closeLoadingDialog();
				try {
					// Any other code shows the server's codeTxt. If that key is missing, the
					// JSONException is only logged.
					String msgre = jsonObject.getString("codeTxt");
					T.showShort(context,msgre);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same row layout as the other detail screen, but this adapter never touches tv_anniu, so that
	 * view stays as the layout defines it. Rows reuse convertView.
	 */
	private BaseListAdapter<OrderDetailsChildBean> adapter =new BaseListAdapter<OrderDetailsChildBean>(null){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_order_details,null);
			}
			
			ImageView shopimage = ViewHolder.get(convertView, R.id.shopimage);
			TextView shopname = ViewHolder.get(convertView, R.id.shopname);
			TextView price = ViewHolder.get(convertView, R.id.price);
			OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
			// Glide loads the item image as a bitmap into the recycled ImageView, replacing any
			// image a previous row left there.
			Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
			shopname.setText(orderDetailsChildBean.mer_name);
			price.setText("¥"+orderDetailsChildBean.price);
			return convertView;
		}
	};
	
}
