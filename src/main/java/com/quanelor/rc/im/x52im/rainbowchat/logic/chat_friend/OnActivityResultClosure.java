package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend;

import android.content.Intent;

import unnamed.JoinPoint;
import unnamed.JoinPointClosure;
import unnamed.PrimitiveBoxer;

/**
 * Unpacks {activity, requestCode, resultCode, data, joinPoint}, the order built in
 * onActivityResult, and calls onActivityResultBody. The run argument is ignored.
 */
public class OnActivityResultClosure extends JoinPointClosure {
    public OnActivityResultClosure(Object[] uncleanState) {
        super(uncleanState);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] state2 = this.state;
        FriendChattingActivity.onActivityResultBody((FriendChattingActivity) state2[0], PrimitiveBoxer.intValue(state2[1]), PrimitiveBoxer.intValue(state2[2]), (Intent) state2[3], (JoinPoint) state2[4]);
        return null;
    }
}
