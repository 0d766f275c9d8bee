/*
 * Hides, shows and resets the soft keyboard for chat screens, through KeyboardUtils and the
 * window's input mode.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * 聊天界面的软键盘
 */
public final class ChatUiHelper {
    private ChatUiHelper() {
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /** 软键盘恢复为界面默认的调整方式 */
    public static void resetSoftInput(Activity activity) {
        // Sets adjust-resize, so the window shrinks to make room for the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void showSoftInput() {
        KeyboardUtils.showSoftInput();
    }
}
