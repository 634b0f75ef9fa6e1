/*
 * Builds a bottom-anchored, full-width dialog from a layout and appends one TextView per added
 * item to its content column. Each tap goes to that item's listener before the sheet is dismissed.
 * builder creates both the dialog and the content layout, so setCancelable,
 * setCanceledOnTouchOutside, addSheetItem and show throw on null fields if builder has not run.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;

/**
 * iOS-style sheet at the bottom of the screen: a column of items and a cancel row. A tap on an
 * item reports it and closes the sheet. Call builder() first.
 */
public class ActionSheetDialog {

    /**
     * Text colours for the items; each holds a hex string that addSheetItem passes to
     * Color.parseColor.
     */
    public enum SheetItemColor {
        TXT66("#666666");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which counts the items from 1.
         */
        void onClick(int which, String itemName);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated without a parent, so the window layout set below decides the sheet's width.
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.action_sheet_content);
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned later in this method, but this click can only happen after
                // show, by which time it is set.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to the
        // bottom edge across the full width, as tall as its items.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(final String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number comes from the children already in the column, so the first item added gets 1
        // and the second gets 2; items added after show keep counting.
        final int which = lLayout_content.getChildCount() + 1;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color.getName()));
        textView.setBackgroundColor(Color.WHITE);
        // Row height is 45dp converted to pixels with the same rounding as CommonUtils.dip2px: at
        // density 2.0, 45*2+0.5 truncates to 90.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f));
        // A 1px gap shows the grey behind as a line between items.
        lp.topMargin = which > 1 ? 1 : 0;
        textView.setLayoutParams(lp);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with a null one the tap still closes the sheet.
                if (listener != null) {
                    listener.onClick(which, strItem);
                }
                dialog.dismiss();
            }
        });
        lLayout_content.addView(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
