/*
 * getAlarmContent returns null for any messageContent.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils;

public class RobotChattingMessageUtils {
    public static String getAlarmContent(String messageContent) {
        return null;
    }
}
