/*
 * Handles JPush broadcasts by switching on the intent action. Registration, notification-received,
 * rich-push and connection events are only logged. Custom messages are forwarded as an in-process
 * local broadcast, and only while MainActivity.isForeground is set. Opened notifications are
 * routed by the "key" field of the EXTRA JSON to a screen, or to LoginAty when no logged-in user
 * is stored. Every step runs inside one try block in onReceive, so any exception ends handling of
 * that broadcast without a log line.
 */
package franchisee.jobnew.foxconnjoin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import franchisee.jobnew.foxconnjoin.activity.DaiFaHuoOrderDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.LoginAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiPingJiaDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyQianbaoActivity;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.utils.ExampleUtil;
import franchisee.jobnew.foxconnjoin.utils.T;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Reloaded from UserInfoUtil on every opened notification, so it holds whichever user was
	 * stored at the last tap.
	 */
	private UserBean userBean;

	@Override
	public void onReceive(Context context, Intent intent) {
    	// An intent without extras makes printBundle throw on bundle.keySet(); the empty catch
    	// below swallows that, and the broadcast is dropped.
    	try {
    		Bundle bundle = intent.getExtras();
    		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

       	 	// Putting the constant first means a null action falls through to the final else
       	 	// instead of throwing.
       	 	if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
        		String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        		Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the ID extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            	Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            	openNotification(context, bundle);


            } else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        	} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
        		// False is the fallback when the connection extra is missing.
        		boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        		Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        	} else {
        		Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        	}
    	} catch (Exception e){

		}

	}

	//打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:..., value:..." line per extra for logging. The notification ID is
		// read as an int and the connection flag as a boolean, because getString returns null for
		// those types. EXTRA is expanded into one line per inner JSON key, e.g.
		// {"key":"22","value1":"7"} gives "[key - 22]" and "[value1 - 7]".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty or missing EXTRA adds no line, only an info log.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed EXTRA JSON adds no line, and the loop goes on with the remaining
					// keys.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Custom messages are dropped entirely unless MainActivity.isForeground is true.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		if (MainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a JSON object with at least one key, so
			// "{}" and malformed text are both silently left out while the message is still sent.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			// The broadcast stays inside this process and reaches only receivers registered for
			// this action.
			LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
		}
	}


	//打开通知时调用
	private void openNotification(Context context, Bundle bundle){
		// A missing or non-JSON EXTRA is caught below and ends the method without opening
		// anything; optString returns "" for absent fields.
		userBean = UserInfoUtil.getUserBean(context);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		String myKey = "";
		String myValue1="";
		try {
			JSONObject extrasJson = new JSONObject(extras);
			myKey = extrasJson.optString("key");
			myValue1 = extrasJson.optString("value1");
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
			return;
		}
		Intent mIntent = null;
		// Only keys 18, 19, 22, 24, 25 and 26 open a screen; any other key does nothing. Each
		// branch counts the user as logged in only when userBean is non-null and both franchiseeId
		// and managerId pass TextUtil.isValidate.
		if ("18".equals(myKey)){
			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,ErShouZhiJianAty.class);
				mIntent.putExtras(bundle);
				// NEW_TASK is needed to start an activity from a receiver's non-activity context;
				// CLEAR_TOP finishes the activities above an existing instance of the target.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				// Without a logged-in user, a toast is shown and LoginAty opens with the same
				// notification bundle.
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}else if ("19".equals(myKey)){
			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,MyQianbaoActivity.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}else if ("22".equals(myKey)){

			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,DaiFaHuoOrderDetailsAty.class);
				mIntent.putExtras(bundle);
				// value1 travels as "aId" for the detail screens (keys 22, 24, 26), e.g.
				// {"key":"22","value1":"105"} opens DaiFaHuoOrderDetailsAty with aId "105".
				mIntent.putExtra("aId", myValue1);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}


		}else if ("24".equals(myKey)){
			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,MyOrderDaiPingJiaDetailsAty.class);
				mIntent.putExtras(bundle);
				mIntent.putExtra("aId", myValue1);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}else if ("25".equals(myKey)){
			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,MainActivity.class);
				mIntent.putExtras(bundle);
				// With this extra MainActivity opens its cart tab instead of home.
				mIntent.putExtra("gouwuche", "gouwuche");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}else if ("26".equals(myKey)){
			if (userBean != null && TextUtil.isValidate(userBean.franchiseeId) && TextUtil.isValidate(userBean.managerId)) {
				mIntent = new Intent(context,MyOrderDaiFaHuoDetailsAty.class);
				mIntent.putExtras(bundle);
				mIntent.putExtra("aId", myValue1);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				T.showShort(context, "亲，请先登录！");
				mIntent = new Intent(context, LoginAty.class);
				mIntent.putExtras(bundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}
	}
}
