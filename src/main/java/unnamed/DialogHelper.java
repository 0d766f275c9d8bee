/*
 * Collects dialog settings in a fluent Builder and turns them into an AlertDialog in show, which
 * both creates and displays it. Items take precedence over the message: once any item is added,
 * the message is ignored. Button colours are applied only after show, because the dialog's buttons
 * exist only then.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框构建: 提示 (标题, 内容, 取消/确定按钮) 或条目列表 (如底部的操作选择)
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        /**
         * Colour resource ids, where 0 means keep the theme colour.
         */
        @ColorRes
        private int negativeColor;
        private String positiveText;
        @ColorRes
        private int positiveColor;
        private OnItemClickListener positiveAction;
        /**
         * itemTitles and itemActions are parallel lists. addItem appends to both, so the index of
         * a tapped title picks its action.
         */
        private final List<String> itemTitles = new ArrayList<>();
        private final List<OnItemClickListener> itemActions = new ArrayList<>();
        private int style;
        private int gravity;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 取消按钮: 只关闭对话框
         */
        public Builder setNegativeButton(String text, @ColorRes int color) {
            this.negativeText = text;
            this.negativeColor = color;
            return this;
        }

        /**
         * 确定按钮: 关闭对话框并执行 action
         */
        public Builder setPositiveButton(String text, @ColorRes int color, OnItemClickListener action) {
            this.positiveText = text;
            this.positiveColor = color;
            this.positiveAction = action;
            return this;
        }

        public Builder addItem(String title, OnItemClickListener action) {
            itemTitles.add(title);
            itemActions.add(action);
            return this;
        }

        /**
         * 样式: 2 为条目列表加取消按钮
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * 对话框窗口的位置, 如 Gravity.BOTTOM
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (!itemTitles.isEmpty()) {
                // The tapped position indexes the action list, and AlertDialog dismisses an item
                // list after a tap.
                builder.setItems(itemTitles.toArray(new String[0]), (dialog, which) -> itemActions.get(which).onItemClick());
                // Style 2 adds a plain cancel button to the list. With any other style, a list has
                // only the buttons set explicitly.
                if (style == 2) {
                    builder.setNegativeButton("取消", null);
                }
            } else if (message != null) {
                builder.setMessage(message);
            }
            if (negativeText != null) {
                // A null listener means the button only closes the dialog.
                builder.setNegativeButton(negativeText, null);
            }
            if (positiveText != null) {
                // The action runs from the click handler, and AlertDialog dismisses the dialog
                // after the handler returns.
                builder.setPositiveButton(positiveText, (DialogInterface dialog, int which) -> {
                    if (positiveAction != null) {
                        positiveAction.onItemClick();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // show must come before getWindow, setGravity and getButton, so that the window and
            // buttons are set up when they are changed.
            dialog.show();
            Window window = dialog.getWindow();
            // A gravity of 0 is the unset default and keeps the window's default position.
            if (gravity != 0 && window != null) {
                window.setGravity(gravity);
            }
            // A colour is applied only when its id is non-zero and the button exists.
            color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
            color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
            return dialog;
        }

        private void color(Button button, @ColorRes int color) {
            if (button != null && color != 0) {
                button.setTextColor(ContextCompat.getColor(context, color));
            }
        }
    }
}
