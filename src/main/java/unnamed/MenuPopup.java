/*
 * Shows a list of text rows, each with an optional icon, in a focusable PopupWindow dropped below
 * an anchor view. Callers set the items and the listener before show(). Each call to show()
 * rebuilds the rows from the current list. A tap on a row dismisses the popup first and then
 * reports that row's index in the list to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 锚定在某个视图下方的弹出菜单
 */
public class MenuPopup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final View anchor;
    /**
     * The menu keeps its own list: setItems replaces its contents, so later changes to the
     * caller's list do not reach the menu.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Created by show() and null until then; the row click handlers read this field when they are
     * tapped.
     */
    private PopupWindow popupWindow;

    public MenuPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setItems(List<MenuItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            // An icon id of 0 means no icon, and then the icon padding is not set either.
            if (item.getIcon() != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
            }
            // Copied into a final local for the lambda; it is the row's index in items.
            final int position = i;
            row.setOnClickListener(v -> {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            content.addView(row);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // under the anchor, right edges aligned, so a menu at the screen's right edge stays on it
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The measure above is needed because the content has not been laid out yet. The negative
        // x offset shifts the popup left so its right edge lines up with the anchor's; for
        // example, a 100 px anchor and a 300 px menu give an offset of -200.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
