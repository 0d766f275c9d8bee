/*
 * Declares numeric ids for extra chat actions and builds the SimpleGridView entries offered for
 * them. createChatFunctionsData adds five entries (image, photo, file, short video and location),
 * each with a label and a drawable selector. The voice chat, video chat, gift and contact ids are
 * declared but not added. The class is abstract, so it is used through a subclass.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

public abstract class MoreUIWrapperX extends AbstractMoreUIWrapper {
   /**
    * Each constant holds a distinct id. The list below passes literal numbers rather than these
    * names, so changing a value here does not change which id a grid entry receives.
    */
   public static final int MORE_ACTION_ID_CONTACT = 8;
   public static final int MORE_ACTION_ID_FILE = 6;
   public static final int MORE_ACTION_ID_GIFT = 5;
   public static final int MORE_ACTION_ID_IMAGE = 1;
   public static final int MORE_ACTION_ID_LOCATION = 9;
   public static final int MORE_ACTION_ID_PHOTO = 2;
   public static final int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 4;
   public static final int MORE_ACTION_ID_REALTIME_VOICE_CHAT = 3;
   public static final int MORE_ACTION_ID_SHORTVIDEO = 7;

   public MoreUIWrapperX(Activity activity, FrameLayout layout) {
      super(activity, layout);
   }

   @Override
   public ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {
      // Entries are added in this order. The literals 1, 2, 6, 7 and 9 equal the IMAGE, PHOTO,
      // FILE, SHORTVIDEO and LOCATION constants.
      ArrayList list = new ArrayList();
      list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, 1), "照片", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
      list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, 2), "拍照", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));
      list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, 6), "大文件", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));
      list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, 7), "短视频", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_shortvideo_selector)));
      list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, 9), "位置", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_location_selector)));
      return list;
   }
}
