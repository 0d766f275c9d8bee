package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot;

import unnamed.AspectClosure;
import unnamed.AspectJoinPoint;

/**
 * Its state must be [activity, joinPoint], as built in initToFriend. run ignores its argument.
 */
public class InitToFriendClosure extends AspectClosure {
    public InitToFriendClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        RobotChattingActivity.initToFriendBody((RobotChattingActivity) arrayOfObject[0], (AspectJoinPoint) arrayOfObject[1]);
        return null;
    }
}
