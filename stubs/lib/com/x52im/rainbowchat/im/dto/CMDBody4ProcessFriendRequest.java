/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/** Command: the answer to a friend request. The app only passes it on. */
public class CMDBody4ProcessFriendRequest implements Serializable {
}
