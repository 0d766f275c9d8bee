/*
 * Opens friend, group and robot chat screens through ARouter, passing the target ids, and
 * optionally a message index, in a Bundle stored under "_bundle_". Every navigation attaches a
 * callback that, on arrival, finishes activities so that only the last one ChatContext lists
 * remains once more than two are open.
 */
package com.quanelor.rc.im.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.quanelor.cmc.provider.IStartChattingProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.List;

import unnamed.AppContext;
import unnamed.ChatContext;
import java8.util.stream.StreamSupport;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/chat/startChatting")
public class StartChattingProvider implements IStartChattingProvider {

    private Context mContext;

    /**
     * Builds a new callback for each navigation. When ChatContext lists more than two activities,
     * every activity except the last in the list is finished: with four, indices 0 to 2 are
     * finished and index 3 stays; with two or fewer, nothing happens.
     */
    private NavigationCallback ensureChattingIsSecondActivity() {
        return new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                List<Activity> activities = ChatContext.getActivities();
                if (activities.size() > 2) {
                    List<Activity> activitiesToFinish = activities.subList(0, activities.size() - 1);
                    StreamSupport.stream(activitiesToFinish).forEach(Activity::finish);
                }
            }
        };
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Sends the friend id under the same bundle key that the robot chat uses, and holds the
     * instance lock while building and starting the navigation.
     */
    @Override
    public synchronized void startFriendChatting(String targetIMUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("__selected$friend__", targetIMUserId);
        ARouterHelper.getInstance()
                .build("/chat/friendChat")
                .withBundle("_bundle_", bundle)
                .navigation(AppContext.get(), ensureChattingIsSecondActivity());
    }

    /**
     * A group chat needs both the group id and the group name in the bundle.
     */
    @Override
    public synchronized void startGroupChatting(String chattingGid, String chattingGName) {
        Bundle bundle = new Bundle();
        bundle.putString("__gid__", chattingGid);
        bundle.putString("__gname__", chattingGName);
        ARouterHelper.getInstance()
                .build("/chat/groupChat")
                .withBundle("_bundle_", bundle)
                .navigation(AppContext.get(), ensureChattingIsSecondActivity());
    }

    @Override
    public void startRobotChatting(String chattingRobot) {
        Bundle bundle = new Bundle();
        bundle.putString("__selected$friend__", chattingRobot);
        ARouterHelper.getInstance()
                .build("/chat/robotChat")
                .withBundle("_bundle_", bundle)
                .navigation(AppContext.get(), ensureChattingIsSecondActivity());
    }

    /**
     * Adds __index__ so the friend chat screen also receives a message position alongside the
     * friend id.
     */
    @Override
    public synchronized void startFriendChatting(String targetIMUserId, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("__selected$friend__", targetIMUserId);
        bundle.putInt("__index__", index);
        ARouterHelper.getInstance()
                .build("/chat/friendChat")
                .withBundle("_bundle_", bundle)
                .navigation(AppContext.get(), ensureChattingIsSecondActivity());
    }

    /**
     * Same as the two-argument group variant, plus an __index__ entry carrying the message
     * position.
     */
    @Override
    public synchronized void startGroupChatting(String chattingGid, String chattingGName, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("__gid__", chattingGid);
        bundle.putString("__gname__", chattingGName);
        bundle.putInt("__index__", index);
        ARouterHelper.getInstance()
                .build("/chat/groupChat")
                .withBundle("_bundle_", bundle)
                .navigation(AppContext.get(), ensureChattingIsSecondActivity());
    }
}
