/*
 * Builds a WeChat-style group avatar. init stores a per-user avatar loader and a fallback image.
 * compose loads up to MAX_COUNT member bitmaps on the calling thread, puts the fallback in place
 * of missing ones, and passes the composed result to an AvatarListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.github.liweijie.wechatgroupavatar.WeChatGroupAvatar;
import com.github.liweijie.wechatgroupavatar.domain.GroupAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信式群头像: 按成员 id 取各人的头像, 拼成九宫格. 取头像会阻塞, 须在后台线程调用 compose
 */
public class AvatarComposer {
    /** 按用户 id 取头像, 没有时返回 null */
    public interface AvatarLoader {
        Bitmap load(String userId);
    }

    private AvatarLoader loader;
    private Bitmap defaultAvatar;

    AvatarComposer() {
    }

    /**
     * @param context       应用上下文
     * @param loader        取成员头像
     * @param defaultAvatar 成员没有头像时用的图
     */
    public void init(Context context, AvatarLoader loader, Bitmap defaultAvatar) {
        this.loader = loader;
        this.defaultAvatar = defaultAvatar;
    }

    /**
     * 拼合群头像, 结果交给 listener
     *
     * @param userIds         成员 id, 最多用前 9 个
     * @param size            边长, 像素
     * @param gap             头像间距, 像素
     * @param backgroundColor 底色
     * @param defaultAvatar   成员没有头像时用的图, 为 null 时用 init 给的
     */
    public void compose(List<String> userIds, int size, int gap, int backgroundColor, Bitmap defaultAvatar, AvatarListener listener) {
        try {
            // The per-call fallback wins over the one from init. If both are null, members without
            // an avatar add null entries to the list.
            Bitmap missing = defaultAvatar != null ? defaultAvatar : this.defaultAvatar;
            List<Bitmap> avatars = new ArrayList<>();
            // subList caps the ids: if the cap is 9, then 12 ids load only ids 0 to 8, while fewer
            // ids than the cap are all used.
            for (String userId : userIds.subList(0, Math.min(userIds.size(), WeChatGroupAvatar.MAX_COUNT))) {
                Bitmap avatar = loader.load(userId);
                avatars.add(avatar != null ? avatar : missing);
            }
            GroupAvatar groupAvatar = WeChatGroupAvatar.compose(avatars, size, gap, backgroundColor);
            listener.onLoaded(groupAvatar);
        } catch (RuntimeException e) {
            Logger2.e("AvatarComposer", e.toString());
            listener.onError();
        }
    }
}
