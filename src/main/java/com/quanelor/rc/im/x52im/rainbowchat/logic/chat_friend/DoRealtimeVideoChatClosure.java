/*
 * Wraps the chat activity and its join point in an AspectJ around-closure, so that when the
 * aspect's advice proceeds, run passes both to FriendChattingActivity.doRealtimeVideoChatBody.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;


public class DoRealtimeVideoChatClosure extends AroundClosure {
    public DoRealtimeVideoChatClosure(Object[] uncleanState) {
        super(uncleanState);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] state2 = this.state;
        FriendChattingActivity.doRealtimeVideoChatBody((FriendChattingActivity) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
