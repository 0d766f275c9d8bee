/*
 * Packs an activity and its join point into an AspectJ around-closure state array; run ignores its
 * own arguments and calls RobotChattingActivity.initToFriendBody with state[0] and state[1],
 * returning null.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;


public class InitToFriendClosure extends AroundClosure {
    public InitToFriendClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        RobotChattingActivity.initToFriendBody((RobotChattingActivity) arrayOfObject[0], (JoinPoint) arrayOfObject[1]);
        return null;
    }
}
