/*
 * Supplies the guest-chat "more" panel with six function tiles: photo album, camera, large file,
 * short video, contact card and location. Each tile pairs an action from createChatFunctionsAction
 * with a label and a selector drawable taken from the parent activity. The class is abstract, so
 * only a concrete subclass can be created.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

public abstract class TMoreUIWrapperX extends AbstractMoreUIWrapper {

	/**
	 * Ids 1 to 6 are handed to createChatFunctionsAction to tell the tiles apart, so each tile's
	 * id must stay distinct from the others.
	 */
	public final static int MORE_ACTION_ID_IMAGE = 1;
	public final static int MORE_ACTION_ID_PHOTO = 2;
	public final static int MORE_ACTION_ID_FILE = 3;
	public final static int MORE_ACTION_ID_SHORTVIDEO = 4;
	public final static int MORE_ACTION_ID_CONTACT = 5;
	public final static int MORE_ACTION_ID_LOCATION = 6;

	public TMoreUIWrapperX(Activity parentActivity, FrameLayout rootView) {
		super(parentActivity, rootView);
	}

	@Override
	public ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {

		// A new list is built on every call and holds the six tiles in the order they are added
		// below.
		ArrayList<SimpleGridView.DefaultElementDTO> data = new ArrayList<SimpleGridView.DefaultElementDTO>();

		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_IMAGE)
				, "照片"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_PHOTO)
				, "拍照"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_FILE)
				, "大文件"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_SHORTVIDEO)
				, "短视频"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_shortvideo_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_CONTACT)
				, "名片"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_contact_selector)));
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_LOCATION)
				, "位置"
				, this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_location_selector)));

		return data;
	}

}
