package franchisee.jobnew.foxconnjoin.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: while it runs the button is disabled and shows the seconds
 * left; at the end it gets its text back and is enabled again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // The label is captured here, and onFinish restores this text. Set the button's text
        // before creating the timer.
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Integer division floors the value, so 59,500 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
