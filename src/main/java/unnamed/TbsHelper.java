/*
 * Singleton registered as the X5 pre-init callback. It records when view init finishes and runs at
 * most one pending OpenCallback at that point. registerCallback runs the callback at once if init
 * has already finished; otherwise it keeps the callback, replacing any earlier one.
 */
package unnamed;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 接收 X5 内核初始化的回调; 内核就绪后(或已就绪时立即)通知登记的打开文件回调
 */
public final class TbsHelper implements QbSdk.PreInitCallback {
    private static final TbsHelper INSTANCE = new TbsHelper();

    private boolean initFinished;
    private OpenCallback callback;

    private TbsHelper() {
    }

    public static TbsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(OpenCallback openCallback) {
        if (initFinished) {
            openCallback.open();
        } else {
            callback = openCallback;
        }
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        OpenCallback pending;
        // The callback is taken and cleared under the lock but run outside it, so it runs once and
        // open() never holds the lock. It runs whether or not the X5 core loaded.
        synchronized (this) {
            initFinished = true;
            pending = callback;
            callback = null;
        }
        if (pending != null) {
            pending.open();
        }
    }

    /**
     * 内核就绪后打开文件
     */
    public interface OpenCallback {
        void open();
    }
}
