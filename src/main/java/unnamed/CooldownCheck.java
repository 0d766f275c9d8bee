/*
 * Throttles one link of a check chain by time. isExpired reports true once at least intervalMillis
 * have passed since the last passing result, and onResult records the current time whenever a
 * result passes. The last time is cached in lastTimeMillis and also saved under key through
 * PrefsStore, so a new instance built with the same key picks it up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * 冷却验证
 */
public class CooldownCheck extends CheckChain {
    public int intervalMillis;
    public String key;
    public Context context;
    public long lastTimeMillis;

    public CooldownCheck(Context context, int intervalMillis, String key, CheckChain chain) {
        super(chain);
        this.intervalMillis = intervalMillis;
        this.key = key;
        this.context = context;
    }

    @Override
    public void onResult(boolean pass) {
        super.onResult(pass);
        if (pass) {
            saveTime(key, System.currentTimeMillis());
        }
    }

    @Override
    public boolean isExpired() {
        // Zero means the time is not loaded yet, so it is read from storage. If nothing is stored
        // it stays 0 and is read again on the next call.
        if (lastTimeMillis == 0) {
            lastTimeMillis = readStoredTime(key);
        }
        // With interval 60000 and last time 1000000, a current time of 1059999 gives 59999, which
        // is not expired, while 1060000 is. A last time of 0 is almost always expired.
        return System.currentTimeMillis() - lastTimeMillis >= intervalMillis;
    }

    public final long readStoredTime(String key) {
        String stored = PrefsStore.get(context, key);
        if (TextUtils.isEmpty(stored)) {
            return 0;
        }
        // A stored value that is not a number makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(stored);
    }

    public final void saveTime(String key, long timeMillis) {
        lastTimeMillis = timeMillis;
        PrefsStore.put(context, key, String.valueOf(timeMillis));
    }
}
