package franchisee.jobnew.foxconnjoin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import franchisee.jobnew.foxconnjoin.R;

/**
 * Base of the app's own dialogs: no title, transparent window. Subclasses set their layout with
 * setDialogContentView, pass themselves as the click listener of their views, and size and place
 * the window themselves.
 */
public class BaseTwoDialog extends Dialog implements View.OnClickListener {

    public BaseTwoDialog(Context context) {
        // Sets the dialog theme on which the no-title, transparent window depends.
        super(context, R.style.dialog);
    }

    public void setDialogContentView(int layoutResId) {
        // Call this before the subclass looks up any of its views.
        setContentView(layoutResId);
    }

    /**
     * Does nothing: each subclass decides what a click does, dismissing included.
     */
    @Override
    public void onClick(View v) {
    }
}
