/*
 * Fluent wrapper around one ImmersionBar for an activity. attach() creates it, the setters forward
 * to ImmersionBar and return this, and nothing takes effect until init(), so init() must be called
 * last.
 */
package unnamed;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 沉浸式状态栏配置, 交给 ImmersionBar
 */
public final class StatusBarConfig {
    private final ImmersionBar bar;

    private StatusBarConfig(ImmersionBar bar) {
        this.bar = bar;
    }

    public static StatusBarConfig attach(Activity activity) {
        return new StatusBarConfig(ImmersionBar.with(activity));
    }

    public StatusBarConfig setDarkFont(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public StatusBarConfig setFitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public StatusBarConfig setStatusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public void init() {
        bar.init();
    }
}
