/*
 * Supplies the items of the chat input's "+" function grid by pairing an action built by the
 * inherited createChatFunctionsAction with a label and a selector drawable. The integer ids below
 * are what each action is created with, so they tie a grid item to the behaviour that action
 * performs.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

public abstract class MoreUIWrapperX extends AbstractMoreUIWrapper {

    /** 聊天界面输入窗口"+"面板中的“实时视频通话”按钮id标识 */
    public final static int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 4;
    /** 聊天界面输入窗口"+"面板中的“实时语音通话”按钮id标识 */
    public final static int MORE_ACTION_ID_REALTIME_VOICE_CHAT = 3;

    /** 聊天界面输入窗口"+"面板中的“拍照”按钮id标识 */
    public final static int MORE_ACTION_ID_PHOTO = 2;
    /**
     * Every id declared here is distinct (1 through 9), so a new function needs a number not yet
     * taken.
     */
    public final static int MORE_ACTION_ID_IMAGE = 1;
    public final static int MORE_ACTION_ID_GIFT = 5;
    public final static int MORE_ACTION_ID_FILE = 6;
    public final static int MORE_ACTION_ID_SHORTVIDEO = 7;
    public final static int MORE_ACTION_ID_LOCATION = 9;
    public final static int MORE_ACTION_ID_CONTACT = 8;

    public MoreUIWrapperX(Activity parentActivity, FrameLayout mPanelHostLayout) {
        super(parentActivity, mPanelHostLayout);
    }

    @Override
    public ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {
        // Five entries are added, in the order image, photo, file, short video, location; a new
        // function needs its own add call with an id, a label and a drawable.
        ArrayList<SimpleGridView.DefaultElementDTO> lMapItemList = new ArrayList<SimpleGridView.DefaultElementDTO>();
        // Each item's action is created for parentActivity with the given id, and its icon is
        // loaded from the app's drawable resources.
        lMapItemList.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(
                parentActivity, MORE_ACTION_ID_IMAGE)
                , "照片"
                , parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
        lMapItemList.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(
                parentActivity, MORE_ACTION_ID_PHOTO)
                , "拍照"
                , parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));
        lMapItemList.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(
                parentActivity, MORE_ACTION_ID_FILE)
                , "大文件"
                , parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));
        lMapItemList.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(
                parentActivity, MORE_ACTION_ID_SHORTVIDEO)
                , "短视频"
                , parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_shortvideo_selector)));
        lMapItemList.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(
                parentActivity, MORE_ACTION_ID_LOCATION)
                , "位置"
                , parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_location_selector)));

        // A fresh list is built on every call.
        return lMapItemList;
    }

}
