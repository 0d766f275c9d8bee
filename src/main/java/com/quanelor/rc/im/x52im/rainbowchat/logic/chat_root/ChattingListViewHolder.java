/*
 * Holds the views of one chat message row, with its listeners and state, as public fields that
 * callers fill and read directly. Every reference starts null and isComMsg starts at 0.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

public class ChattingListViewHolder {
	public int isComMsg = 0;

	public View mvContent = null;
	public ViewGroup mvContentMainLayout = null;
	public TextView evPriceForSendView = null;
	public TextView mvSendTime_v2020 = null;
	public ImageView mvChatSendFaild = null;
	public ImageView mvUserHead = null;
	public TextView mvUserName = null;
	public QuoteView mvQuoteView = null;

	/**
	 * Listener slots for the content, avatar and send-failure views; nothing in this class sets
	 * them.
	 */
	public View.OnClickListener contentOnClickListener = null;
	public View.OnLongClickListener contentOnLongClickListener = null;
	public View.OnClickListener headIconOnClickListener = null;
	public View.OnClickListener sendFialedOnClickListener = null;

	//指示消息二级层，用于显示某条消息的发送状态
	public View evSendstatusSencondaryLayout = null;
	//显示发送状态的文字，成功或失败
	public TextView evSendstatusSencondaryHintView = null;

    /**
     * This field and evGiftRotateEfectView have no initializer, so they default to null like the
     * rest.
     */
    public TextView evDialogueForGiftView ;

	public TextView ev_chatcontent_desc_forContact = null;
	public ImageView ev_chatcontent_headicon_forContact = null;
	    public TextView ev_chatcontent_desc_forLocation = null;
	    public ImageView ev_chatcontent_previewimg_forLocation = null;
	    public ImageView evGiftRotateEfectView;
		public TextView ev_chatcontent_filesize_forFile = null;

		public ImageView ev_chatcontent_previewimg_forShorVideo = null;

		public ImageView ev_chatcontent_fileicon_forFile = null;
        //播放状态指示
	    public ImageView evContent_playStatus = null;
		//进度条
		public ProgressBar evProgressBar = null;

}
