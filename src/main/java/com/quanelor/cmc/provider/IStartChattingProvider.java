/*
 * Declares an ARouter provider that opens a chat with a friend, a group or a robot by key, with
 * overloads adding an int type and, for groups, a title.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IStartChattingProvider extends IProvider {
    @Override
    void init(Context context);

    void startFriendChatting(String key);

    void startFriendChatting(String key, int type);

    void startGroupChatting(String key, String groupTitle);

    void startGroupChatting(String key,String groupTitle, int type);

    void startRobotChatting(String key);

}
