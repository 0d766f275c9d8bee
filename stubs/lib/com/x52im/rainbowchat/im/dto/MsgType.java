/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

/** The content types of a chat message (the "ty" of a message body). */
public interface MsgType {
    int TYPE_TEXT = 0;
    int TYPE_IMAGE = 1;
    int TYPE_VOICE = 2;
    int TYPE_GIFT$SEND = 3;
    int TYPE_GIFT$GET = 4;
    int TYPE_FILE = 5;
    int TYPE_SHORTVIDEO = 6;
    int TYPE_CONTACT = 7;
    int TYPE_LOCATION = 8;
    int TYPE_SYSTEAM$INFO = 90;
    int TYPE_REVOKE = 91;
}
