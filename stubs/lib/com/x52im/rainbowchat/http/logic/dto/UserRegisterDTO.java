/*
 * Stand-in for the RainbowChat server's shared DTO com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). The app only passes it around as a type.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

public class UserRegisterDTO implements Serializable {
}
