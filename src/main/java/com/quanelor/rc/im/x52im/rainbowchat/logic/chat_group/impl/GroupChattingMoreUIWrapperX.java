/*
 * Builds the data behind the group chat's "more functions" grid. Each entry pairs three things: an
 * action that createChatFunctionsAction builds from one of the ID constants below, a label, and a
 * selector drawable taken from the host activity's resources. The class keeps no fields of its own
 * and relies on AbstractMoreUIWrapper for everything else.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

/**
 * 群聊界面“更多功能”面板的功能图标定义与数据生成。
 */
public abstract class GroupChattingMoreUIWrapperX extends AbstractMoreUIWrapper {
	/**
	 * Only hands the host activity and the container view to AbstractMoreUIWrapper.
	 */
	public GroupChattingMoreUIWrapperX(Activity parentActivity, FrameLayout parentView)
	{
		super(parentActivity ,parentView);
	}

	/*所有“更多功能”定义开始*/
	/** “拍照”功能图标ID*/
	public static final int MORE_ACTION_ID_PHOTO = 2 ;
	/** “图片”功能图标ID*/
	public static final int MORE_ACTION_ID_IMAGE = 1 ;
	/** “文件”功能图标ID*/
	public static final int MORE_ACTION_ID_FILE = 3 ;
	/** “短视频”功能图标ID*/
	public static final int MORE_ACTION_ID_SHORTVIDEO = 4 ;
	/** “位置”功能图标ID*/
    public static final int MORE_ACTION_ID_LOCATION = 6;
	/** “名片”功能图标ID*/
	public static final int MORE_ACTION_ID_CONTACT = 5 ;
	/*所有“更多功能”定义结束*/

    /**
     * 生成“更多功能”面板中各功能图标（动作、文字提示和图标）的数据集。
     */
    @Override
    public ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {
        // Entries are added in display order: album, camera, file, short video, location. The ID
        // constants only pick the action and play no part in ordering, which is why IMAGE (1) is
        // listed before PHOTO (2) even though PHOTO is declared first.
        ArrayList<SimpleGridView.DefaultElementDTO> data = new ArrayList<SimpleGridView.DefaultElementDTO>();
	    {
			data.add(new SimpleGridView.DefaultElementDTO(this.createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_IMAGE), "照片", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_image_selector)));
			data.add(new SimpleGridView.DefaultElementDTO(this.createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_PHOTO), "拍照", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_photo_selector)));
			data.add(new SimpleGridView.DefaultElementDTO(this.createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_FILE), "大文件", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_file_selector)));
			data.add(new SimpleGridView.DefaultElementDTO(this.createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_SHORTVIDEO), "短视频", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_shortvideo_selector)));
            data.add(new SimpleGridView.DefaultElementDTO(this.createChatFunctionsAction(this.parentActivity, MORE_ACTION_ID_LOCATION), "位置", this.parentActivity.getResources().getDrawable(R.drawable.chat_plus_func_location_selector)));
        }
        return data;
    }

    /**
     * Fixed to false for this wrapper; a subclass can override it.
     */
    public boolean isForBBS() {
        return false;
    }
}
