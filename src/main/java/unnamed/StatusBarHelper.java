/*
 * Sets the status bar font colour in one ImmersionBar chain: light mode asks for dark font, and
 * init() applies it immediately.
 */
package unnamed;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 状态栏样式, 由 ImmersionBar 完成
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /**
     * 浅色模式: 状态栏用深色字体
     */
    public static void setLightMode(Activity activity, boolean light) {
        ImmersionBar.with(activity).statusBarDarkFont(light).init();
    }
}
