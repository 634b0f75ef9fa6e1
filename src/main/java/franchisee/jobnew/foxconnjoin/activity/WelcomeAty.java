/*
 * Splash screen that fades its root layout in over two seconds and then routes by saved login
 * state. When the animation ends it reads the stored user bean and opens MainActivity if its
 * franchiseeId passes TextUtil.isValidate, otherwise LoginAty.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;
import franchisee.jobnew.foxconnjoin.app.ExitApplication;
import franchisee.jobnew.foxconnjoin.utils.TextUtil;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

public class WelcomeAty extends BaseActivity {
	private LinearLayout ll;

	@Override
	protected void setContentview() {
		setContentView(R.layout.aty_welcome);
		// 添加到集合中
		ExitApplication.getInstance().addActivityLx(this);
		setImmerseLayout();
	}

	@Override
	protected void initializeViews() {
		ll = (LinearLayout) findViewById(R.id.ll);
		//创建动画     0%=>100%
		AlphaAnimation animation = new AlphaAnimation(0,1F);
		//设置动画执行的时间
		animation.setDuration(2000);
		ll.setAnimation(animation);
		// 添加监听器
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(TextUtil.isValidate(UserInfoUtil.getUserBean(context).franchiseeId)){
					Log.e("user:", UserInfoUtil.getUserBean(context).franchiseeId);
					startActivity(MainActivity.class);
				}else {
					startActivity(LoginAty.class);
				}
				// Finishing here takes the splash off the back stack, so pressing back in the next
				// screen does not return to it.
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	protected void initializeonclick() {

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
	}
}
