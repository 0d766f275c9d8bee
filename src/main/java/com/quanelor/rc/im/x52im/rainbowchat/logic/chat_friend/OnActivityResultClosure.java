/*
 * Carries the activity, the boxed request and result codes, the result Intent and the join point
 * through an AspectJ around-closure. run unboxes the two codes with Conversions.intValue and calls
 * FriendChattingActivity.onActivityResultBody.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend;

import android.content.Intent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;


public class OnActivityResultClosure extends AroundClosure {
    public OnActivityResultClosure(Object[] uncleanState) {
        super(uncleanState);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] state2 = this.state;
        FriendChattingActivity.onActivityResultBody((FriendChattingActivity) state2[0], Conversions.intValue(state2[1]), Conversions.intValue(state2[2]), (Intent) state2[3], (JoinPoint) state2[4]);
        return null;
    }
}
