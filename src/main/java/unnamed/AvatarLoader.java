/*
 * Holds the context, avatar source and fallback bitmap passed to setup. The constructor is
 * private, so instances can only be created inside this class.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 头像加载器：按发送者 id 取头像，取不到时给默认头像。
 */
public class AvatarLoader {
    /** 按发送者 id 取头像 */
    public interface AvatarSource {
        Bitmap load(String senderId);
    }

    private Context context;
    private AvatarSource source;
    private Bitmap defaultAvatar;

    private AvatarLoader() {
    }

    public void setup(Context context, AvatarSource source, Bitmap defaultAvatar) {
        this.context = context;
        this.source = source;
        this.defaultAvatar = defaultAvatar;
    }
}
