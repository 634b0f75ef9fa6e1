/*
 * Shows one order's details and the items in it, fetched by the order id passed in the "aId" extra
 * each time the screen resumes. Each reply goes to handler. On code "201" with ORDER_DETAILS, it
 * parses the data into an OrderDetailsBean, fills the header views and hands the item list to
 * adapter. It hides tv1 and tv3 and makes tv2 send a "提醒发货" request, whose reply is shown as a
 * toast. The adapter adds a "退款" button to each item whose order_item_status is "0", and that
 * button opens ShenqingTuikuanActivity for that item.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.content.Intent;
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
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.utils.ViewHolder;
import franchisee.jobnew.foxconnjoin.view.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class MyOrderDaiFaHuoDetailsAty extends BaseActivity {
	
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
	 * Shared action buttons. This screen hides tv1 and tv3 and uses only tv2.
	 */
	private TextView tv1,tv2,tv3;
	private NoScrollListView shoplistview;
	/**
	 * getStringExtra returns null when the extra is absent, so this can become null. onResume
	 * checks it with isValidate before making any request.
	 */
	private String aId = "";// 订单id
	
	@Override
	protected void setContentview() {
		// Same layout as MyOrderDaiFuKuanDetailsAty. The labels and actions of tv1 to tv3 are set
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
		// From API 19 the spacer's height becomes the status bar height, so the content starts
		// below the bar. Older versions keep the layout's own height.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.white));// 通栏的颜色
		acbar_title_on.setText("待发货详情");
		acbar_back_on.setVisibility(View.VISIBLE);
		// onResume and the tv2 click read franchiseeId from userBean, so userBean must be loaded
		// before the first request goes out.
		userBean = UserInfoUtil.getUserBean(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the refund screen fetches the details again
		// and refreshes the list.
		if (TextUtil.isValidate(aId)) {
			showLoadingDialog();
			// The code ORDER_DETAILS comes back as msg.what and selects the detail branch in the handler
			// below.
			JsonUtils.peijianOrderDetails(context,userBean.franchiseeId,aId,Configs.ORDER_DETAILS,handler);
		}
	}
	
	/**
	 * msg.obj is an Object[] holding the reply JSONObject at index 0 and the status code string at
	 * index 1. The loading dialog is closed in every status branch.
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
				case Configs.ORDER_DETAILS://零件订单详情
					try {
						// If "data" is missing or fastjson fails to parse it, the catch below only
						// logs the error and leaves the views as they were.
						final OrderDetailsBean orderDetailsBean = JSON.parseObject(jsonObject.getString("data"), OrderDetailsBean.class);
						if (orderDetailsBean != null) {
							// Each reply sets the adapter again and replaces its list, so a
							// refetch shows fresh items rather than adding to the old ones.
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
							tv1.setVisibility(View.GONE);
							tv2.setText("提醒发货");
							tv3.setVisibility(View.GONE);
							// Each fetch replaces this listener with one that captures the newest
							// bean.
							tv2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showLoadingDialog();
									// The order id comes from the parsed bean, not from aId, and
									// TIXING_FAHUO routes the reply to the toast branch.
									JsonUtils.tiXingFaHuo(context,userBean.franchiseeId,orderDetailsBean.id,Configs.TIXING_FAHUO,handler);
								}
							});
						} 
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The reminder reply's "data" text is shown as a toast. No refetch follows.
				case Configs.TIXING_FAHUO:
					try {
						T.showShort(context,jsonObject.getString("data"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} else if (msgCode.equals("-1")) {// 接口异常
				closeLoadingDialog();
				netError();
			} else {
				// Any code other than "201" or "-1" shows the server's codeTxt. If that key is
				// missing, the JSONException is only logged.
				closeLoadingDialog();
				try {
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
	 * Starts with a null list, and the ORDER_DETAILS branch fills it. Rows reuse convertView, and
	 * ViewHolder.get looks up each child view by id.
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
			TextView tv_anniu = ViewHolder.get(convertView, R.id.tv_anniu);
			// Declared final because the refund listener below captures it.
			final OrderDetailsChildBean orderDetailsChildBean = mAdapterDatas.get(position);
			// Glide loads the item image as a bitmap into the recycled ImageView, replacing any
			// image a previous row left there.
			Glide.with(context).load(orderDetailsChildBean.img_url).asBitmap().into(shopimage);
			shopname.setText(orderDetailsChildBean.mer_name);
			price.setText("¥"+orderDetailsChildBean.price);
			// The "0" string is compared by equals on the item's field, so a null
			// order_item_status throws here.
			if(orderDetailsChildBean.order_item_status.equals("0")){//0时可申请退款
				tv_anniu.setVisibility(View.VISIBLE);
				tv_anniu.setText("退款");
				tv_anniu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The refund screen gets the item id as "dingdanxiangID" and its price as
						// "jine".
						Intent intent = new Intent(context,ShenqingTuikuanActivity.class);
						intent.putExtra("dingdanxiangID", orderDetailsChildBean.id);
						intent.putExtra("jine", orderDetailsChildBean.price);
						startActivity(intent);
					}
				});
			}else{
				// Must be hidden explicitly, because a recycled row may still show the button from
				// an earlier item whose status was "0".
				tv_anniu.setVisibility(View.GONE);
			}
			return convertView;
		}
	};
	
}
