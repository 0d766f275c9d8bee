/*
 * Shared activity result codes for the group dismiss and group quit outcomes.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

public interface ActivityResultCode {

    int RESULT_CODE_FOR_DISMISS_GROUP = 2001;
    int RESULT_CODE_FOR_QUIT_GROUP = 2002;

}
