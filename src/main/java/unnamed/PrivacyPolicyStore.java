/*
 * Keeps one boolean in the privacy_policy preferences file and mirrors it into a lazily created
 * BehaviorSubject. get() always reads storage, not the subject. set() stores first and then emits,
 * so observers see a value that is already saved.
 */
package unnamed;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * 隐私政策授权状态: 保存在 SharedPreferences, 订阅时先收到当前状态, 之后收到每次变化
 */
public final class PrivacyPolicyStore {
    private static final String SP_NAME = "privacy_policy";
    private static final String KEY_AUTHORIZED = "authorized";
    private static BehaviorSubject<Boolean> subject;

    private PrivacyPolicyStore() {
    }

    /**
     * synchronized so two first callers cannot create two subjects. The initial value is whatever
     * storage holds at that moment, and false when the key is absent.
     */
    private static synchronized BehaviorSubject<Boolean> subject() {
        if (subject == null) {
            subject = BehaviorSubject.createDefault(get());
        }
        return subject;
    }

    public static Observable<Boolean> observable() {
        return subject();
    }

    public static boolean get() {
        return SPUtils.getInstance(SP_NAME).getBoolean(KEY_AUTHORIZED, false);
    }

    public static void set(boolean authorized) {
        // The third argument makes SPUtils commit synchronously, so the value is on disk before
        // observers are notified.
        SPUtils.getInstance(SP_NAME).put(KEY_AUTHORIZED, authorized, true);
        subject().onNext(authorized);
    }
}
