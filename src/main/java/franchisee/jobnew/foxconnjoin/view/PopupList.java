package franchisee.jobnew.foxconnjoin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Small dark popup with one entry per item, shown just above the touch point (a long press on a
 * list row). A tap on an entry closes it and reports the entry's index.
 */
public class PopupList {

    private Context mContext;

    public PopupList(Context context) {
        this.mContext = context;
    }

    /**
     * contextPosition is handed back unchanged in the listener's calls.
     */
    public void showPopupListWindow(final View anchorView, final int contextPosition, float rawX, float rawY,
                                    List<String> popupItemList, final PopupListListener popupListListener) {
        // The listener can veto the popup; without a listener it always shows. anchorView is
        // passed as both views.
        if (popupListListener != null && !popupListListener.showPopupList(anchorView, anchorView, contextPosition)) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mContext);
        // An alpha of 0xCC is 204/255, so the black is 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        // Focusable, so the back key and outside touches reach the popup.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < popupItemList.size(); i++) {
            final int position = i;
            TextView textView = new TextView(mContext);
            textView.setText(popupItemList.get(i));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(15);
            textView.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (popupListListener != null) {
                        popupListListener.onPopupListClick(anchorView, contextPosition, position);
                    }
                }
            });
            layout.addView(textView);
        }
        // A background lets a touch outside close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Measured before showing, so the size is known for centring over the touch.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // rawX and rawY are screen coordinates. A touch at (540, 900) with a 200×100 popup at
        // density 2 places it at (440, 784).
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP,
                (int) rawX - layout.getMeasuredWidth() / 2, (int) rawY - layout.getMeasuredHeight() - (int) (8 * density));
    }

    public interface PopupListListener {
        /**
         * False keeps the popup from showing.
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        /**
         * position is the index of the tapped entry in the item list.
         */
        void onPopupListClick(View contextView, int contextPosition, int position);
    }
}
