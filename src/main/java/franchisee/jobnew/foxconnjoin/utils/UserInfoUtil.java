/*
 * Saves, loads and clears the logged-in user as a fastjson string under the key "userBean". All
 * three methods open the same "USERINFO" file, so after a clear the next load returns a fresh
 * empty bean.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import franchisee.jobnew.foxconnjoin.bean.UserBean;

/**
 * The logged-in user, kept as JSON in the "USERINFO" preferences.
 */
public class UserInfoUtil {

	public static void saveUserBean(Context context, UserBean userBean) {
		SharedPreferences settings = context.getSharedPreferences("USERINFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userBean", JSON.toJSONString(userBean));
		editor.commit();
	}

	/**
	 * Never null: an empty bean when nobody is logged in.
	 */
	public static UserBean getUserBean(Context context) {
		SharedPreferences settings = context.getSharedPreferences("USERINFO",
				Context.MODE_PRIVATE);
		String json = settings.getString("userBean", null);
		UserBean userBean = json == null ? null : JSON.parseObject(json, UserBean.class);
		// A missing entry and a parse that yields null both fall back to a new UserBean, so
		// callers must test its fields rather than null to tell logged in from logged out.
		return userBean == null ? new UserBean() : userBean;
	}

	public static void clearUserBean(Context context) {
		SharedPreferences settings = context.getSharedPreferences("USERINFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("userBean");
		editor.commit();
	}
}
