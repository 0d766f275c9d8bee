package unnamed;

import com.github.liweijie.wechatgroupavatar.domain.GroupAvatar;

/**
 * 群头像拼合结果的回调
 */
public interface AvatarListener {
    /** 拼合失败 */
    void onError();

    /** 拼合完成 */
    void onLoaded(GroupAvatar groupAvatar);
}
