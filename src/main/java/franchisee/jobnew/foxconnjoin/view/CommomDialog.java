/*
 * Keeps the message, listener, optional title, confirm label and content gravity in fields and
 * applies them when the dialog is first created. Because onCreate runs once, the setters take
 * effect only if they are called before the first show. Both buttons report to the same
 * OnCloseListener and are told apart by the confirm flag.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;

/**
 * Message dialog with a title, cancel and confirm. Cancel closes it; confirm only reports to the
 * listener, which closes it.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    private OnCloseListener listener;
    private String title;
    private String positiveName;
    /**
     * Centred unless setContentGravity changes it; any Gravity flags, such as Gravity.LEFT, go
     * straight to the content TextView.
     */
    private int contentGravity = Gravity.CENTER;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * An empty title keeps the default "提示".
     */
    public CommomDialog setTitle(String title) {
        // This String overload only stores the text for onCreate; Dialog's own
        // setTitle(CharSequence) is a separate method and does not set the commom_title view.
        this.title = title;
        return this;
    }

    public CommomDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_dialog);
        // A touch outside the dialog does not close it, so only the buttons, or a listener, end
        // it.
        setCanceledOnTouchOutside(false);
        TextView titleTxt = (TextView) findViewById(R.id.commom_title);
        TextView contentTxt = (TextView) findViewById(R.id.commom_content);
        TextView submitTxt = (TextView) findViewById(R.id.commom_submit);
        TextView cancelTxt = (TextView) findViewById(R.id.commom_cancel);
        contentTxt.setText(content);
        contentTxt.setGravity(contentGravity);
        // A null or empty title or button label leaves the text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons use this dialog as their click listener, so they are told apart by view id.
        switch (v.getId()) {
            case R.id.commom_cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                // Cancel dismisses after notifying, and it does so even without a listener.
                dismiss();
                break;
            case R.id.commom_submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                // Confirm does not dismiss; the listener must call dialog.dismiss() to close it,
                // and with a null listener a confirm tap does nothing.
                break;
        }
    }

    public interface OnCloseListener {
        /**
         * confirm is true for the confirm button and false for cancel; dialog is this
         * CommomDialog, so the listener can dismiss it.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
