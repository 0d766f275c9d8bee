/*
 * Builds a confirm dialog's views in code when it is created: a title, a message, and a
 * right-aligned row with the cancel button and then the confirm button. Setters only store text
 * and listeners in fields that onCreate reads, so they must be called before the dialog is first
 * shown. A button with a listener calls it with the dialog and leaves closing to the listener. A
 * button without one calls onPositiveClick or onNegativeClick and then dismisses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quanelor.R;

/**
 * 确认对话框: 标题, 内容, 取消与确定两个按钮. 按钮可设监听; 没有监听时调用
 * onPositiveClick / onNegativeClick 后关闭
 */
public class ConfirmDialog extends AppCompatDialog {

    /**
     * 按钮监听, 参数为对话框本身
     */
    public interface OnClickListener {
        void onClick(ConfirmDialog dialog);
    }

    private CharSequence title;
    private CharSequence message;
    /**
     * Default button labels, used unless setPositiveText or setNegativeText replaces them before
     * the view is built.
     */
    private CharSequence positiveText = "确定";
    private CharSequence negativeText = "取消";
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public ConfirmDialog(Context context, int style) {
        super(context);
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    public void onPositiveClick() {
    }

    public void onNegativeClick() {
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
    }

    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
    }

    public void setPositiveListener(OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(OnClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window title is turned off because titleView draws the title.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Padding is 16dp converted to pixels. At density 2.0 that is 32 px, and the message gets
        // half of it above and below.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.confirm_dialog_title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setId(R.id.confirm_dialog_message);
        messageView.setText(message);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button negative = new Button(context);
        negative.setId(R.id.confirm_dialog_negative);
        negative.setText(negativeText);
        // A set listener takes over fully, and the dialog stays open unless the listener dismisses
        // it.
        negative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(this);
            } else {
                onNegativeClick();
                dismiss();
            }
        });
        Button positive = new Button(context);
        positive.setId(R.id.confirm_dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(this);
            } else {
                onPositiveClick();
                dismiss();
            }
        });
        // The negative button is added first, so with END gravity the confirm button sits
        // rightmost.
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Converts dp to whole pixels using the screen density, truncating any fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
