/*
 * Renders a chat conversation as rows of a ListView, with each row's layout chosen by message type
 * and direction through ChattingListItemTypeManager. getView inflates or recycles a row, caches
 * its child views in a ChattingListViewHolder stored as the view tag, and rebinds the per-row
 * click listeners to the current position on every call. Subclasses supply the backing message
 * list through getChattingDatas and do the actual resending and upload-complete sending. The
 * adapter shares two pieces of state with its helpers: the currently playing voice message, which
 * the VoicePlayerWrapper reads and writes through the adapter field, and lastItemVisible, which
 * the scroll listener updates and selectionLastLine reads. forParentDestraoy must be called when
 * the host is torn down so the voice player is released.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cmc.provider.IUserInfoProvider;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.widget.AListAdapter2;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.utils.DataUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.VoicePlayerWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryFriendInfo;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lombok.SneakyThrows;
import unnamed.DrawableUtils;
import unnamed.FileSizeFormatter;
import io.reactivex.rxjava3.functions.BiConsumer;
import unnamed.Logger2;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;

public abstract class AbstractChattingListAdapter extends AListAdapter2<Message> {
	private final static String TAG = AbstractChattingListAdapter.class.getSimpleName();

	/**
	 * May be null, in which case no scroll listener is installed; showLastItem and therefore
	 * selectionLastLine dereference it, so they need a non-null list.
	 */
	public ListView theListView = null;
	/**
	 * Starts true so that, before any scroll event arrives, selectionLastLine still jumps to the
	 * newest message.
	 */
	private boolean lastItemVisible = true;
	/**
	 * Set through onItemLongClick; while it is null, long presses on message content are consumed
	 * without any action.
	 */
	private BiConsumer<View, Integer> onItemLongClickItem;
	/**
	 * Only the five-argument constructor assigns it, so an adapter built with the four-argument
	 * one keeps 0; it is forwarded to content binding and to each QuoteMessageClickListener.
	 */
	public int chatType;
	public String friendUID = null;

	/**
	 * Loads bitmaps relative to the sent-picture directory and is handed to the content binding of
	 * every row.
	 */
	public AsyncBitmapLoader asyncLoader = null;

	/**
	 * Passed into each ContentOnClickListener and used when building image download URLs and when
	 * playing voice messages.
	 */
	private boolean needDump = true;

	@Override
	public ArrayList<Message> createListData() {
		return this.getChattingDatas().getDataList();
	}

	public AbstractChattingListAdapter(Activity context, ListView lv, String friendUID, boolean needDump) {
		super(context, -1);
		this.theListView = lv;
		this.friendUID = friendUID;
		this.needDump = needDump;

		this.asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));

		// The wrapper keeps no playing message of its own; these overrides store it in
		// _currentVoicePlayingCME, so isEntityVoicePlaying answers from the same field that
		// getView consults when redrawing voice rows.
		this.voicePlayerWrapper = new VoicePlayerWrapper(context, this) {
			@Override
			public Message getCurrentVoicePlayingCME() {
				return _currentVoicePlayingCME;
			}

			@Override
			public void setCurrentVoicePlayingCME(Message newCME) {
				_currentVoicePlayingCME = newCME;
			}
		};

		// Without a ListView there is nothing to observe, so lastItemVisible keeps its initial
		// value.
		if (this.theListView != null) {
			this.theListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// The last row is in view when first plus visible count reaches the total,
					// e.g. first 5, visible 10, total 15 gives 15 == 15; an empty list (0 + 0 ==
					// 0) also counts as at the bottom.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						setLastItemVisible(true);
						// Runs on every scroll callback while the bottom row is visible, so it can
						// fire many times during one scroll.
						onScrollToBottom();
					} else {
						setLastItemVisible(false);
					}
				}
			});
		}
	}

	/**
	 * Hook for subclasses; the default does nothing.
	 */
	public void onScrollToBottom(){
		
	}
	
	private void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}

	public boolean isLastItemVisible() {
		return lastItemVisible;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}
	
	/**
	 * Refreshes the rows without calling showLastItem, so the scroll position is left where it is.
	 */
	public void notifyDataSetChangedNotSelectLastLine(){
	
		super.notifyDataSetChanged();
	}

	/**
	 * Moves to the newest row only when the user was already at the bottom, so reading older
	 * messages is not interrupted by incoming ones.
	 */
	public void selectionLastLine() {
		if (isLastItemVisible())
			showLastItem();
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same list and position as getView, so the type returned here matches the layout
		// getView inflates for that row, which lets recycled views be reused only for rows of the
		// same type.
		Message entity = getChattingDatas().get(position);
		return ChattingListItemTypeManager.getInstance().getItemViewType(entity.getMsgType(), entity.isOutgoing());
	}

	@Override
	public int getViewTypeCount() {
		return ChattingListItemTypeManager.getInstance().getViewTypeCount();
	}

	public abstract ArrayListObservable<Message> getChattingDatas();

	public Bitmap getLocalAvatarBitmap() {
		return null;
	}

	public Bitmap getFriendAvatarBitmap() {
		return null;
	}

	/**
	 * Field initializers run before the constructor body, so this null is assigned before the
	 * constructor creates the wrapper and does not overwrite it.
	 */
	private Message _currentVoicePlayingCME = null;
	private VoicePlayerWrapper voicePlayerWrapper = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The message at this position decides both the layout (type and direction) and how the
		// holder is filled.
		Message en = getChattingDatas().get(position);

		int isComMsg = en.getMsgType();
		boolean outGoing = en.isOutgoing();

		ChattingListViewHolder viewHolder = null;

		View convertViewReal = convertView;
		if (convertViewReal == null) {
			convertViewReal = AbstractChattingListAdapterExt.inflateChattingListItemView(this.layoutInflater, isComMsg,
					outGoing);
			// When the inflater has no layout for this type and direction, no row view is
			// produced.
			if (convertViewReal == null)
				return null;


			// Types 90, 91 and 3 use a minimal layout that has only a time header and a text view,
			// so their holders get no listeners.
			if (isComMsg == 90) {
				ChattingListViewHolder holder = new ChattingListViewHolder();
				holder.mvSendTime_v2020 = convertViewReal.findViewById(R.id.mv_sendtime2020);
				holder.mvContent = convertViewReal.findViewById(R.id.mv_chatcontent);
				convertViewReal.setTag(holder);
				viewHolder = holder;
			} else if (isComMsg == 91) {
				ChattingListViewHolder holder = new ChattingListViewHolder();
				holder.mvSendTime_v2020 = convertViewReal.findViewById(R.id.mv_sendtime2020);
				holder.mvContent = convertViewReal.findViewById(R.id.mv_chatcontent);
				convertViewReal.setTag(holder);
				viewHolder = holder;
			} else if (isComMsg == 3){
				ChattingListViewHolder holder = new ChattingListViewHolder();
				holder.mvSendTime_v2020 = convertViewReal.findViewById(R.id.mv_sendtime2020);
				holder.mvContent = convertViewReal.findViewById(R.id.mv_chatcontent);
				convertViewReal.setTag(holder);
				viewHolder = holder;
			} else {
				// Full message row: every child view is looked up once here and cached, so
				// rebinding a recycled row needs no further findViewById calls.
				ChattingListViewHolder holder = new ChattingListViewHolder();
				holder.isComMsg = isComMsg;

				holder.mvSendTime_v2020 = convertViewReal.findViewById(R.id.mv_sendtime2020);
				holder.mvContentMainLayout = convertViewReal.findViewById(R.id.mv_chatcontent_main_layout);
				holder.mvContent = convertViewReal.findViewById(R.id.mv_chatcontent);
				holder.mvChatSendFaild = convertViewReal.findViewById(R.id.mv_chat_send_faild);
				holder.mvUserHead = convertViewReal.findViewById(R.id.mv_userhead);
				holder.mvUserName = convertViewReal.findViewById(R.id.mv_username);
				holder.mvQuoteView = convertViewReal.findViewById(R.id.mv_quoteView);
				holder.evSendstatusSencondaryLayout = convertViewReal.findViewById(R.id.ev_sendstatus_sencondary_ll);
				holder.evSendstatusSencondaryHintView = convertViewReal
						.findViewById(R.id.ev_sendstatus_sencondary_viewHint);
				holder.evContent_playStatus = convertViewReal.findViewById(R.id.ev_chatcontent_playStatus_for_voice);
				holder.evGiftRotateEfectView = convertViewReal.findViewById(R.id.ev_chatcontent_gift_rotate_efectView);
				holder.evDialogueForGiftView = convertViewReal.findViewById(R.id.ev_chatcontent_dialogue_4getgift);
				holder.evPriceForSendView = convertViewReal.findViewById(R.id.ev_chatcontent_price_4sendgift);
				holder.ev_chatcontent_fileicon_forFile = convertViewReal.findViewById(R.id.ev_chatcontent_fileicon_forFile);
				holder.ev_chatcontent_filesize_forFile = convertViewReal.findViewById(R.id.ev_chatcontent_filesize_forFile);
				holder.ev_chatcontent_previewimg_forShorVideo = convertViewReal.findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
				holder.ev_chatcontent_headicon_forContact = convertViewReal.findViewById(R.id.ev_chatcontent_headicon_forContact);
				holder.ev_chatcontent_desc_forContact = convertViewReal.findViewById(R.id.ev_chatcontent_desc_forContact);
				holder.ev_chatcontent_previewimg_forLocation = convertViewReal.findViewById(R.id.ev_chatcontent_previewimg_forLocation);
				holder.ev_chatcontent_desc_forLocation = convertViewReal.findViewById(R.id.ev_chatcontent_desc_forLocation);
				holder.evProgressBar = convertViewReal.findViewById(R.id.ev_chatcontent_Progress);

				// Listeners are created once per inflated row and kept in the holder; only their
				// position is updated on each bind, so a recycled row always acts on the message
				// it currently shows.
				ContentOnClickListener cocl = new ContentOnClickListener(needDump);
				holder.mvContentMainLayout.setOnClickListener(cocl);
				holder.contentOnClickListener = cocl;

				ContentOnLongClickListener coclListener = new ContentOnLongClickListener();
				holder.mvContentMainLayout.setOnLongClickListener(coclListener);
				holder.contentOnLongClickListener = coclListener;

				HeadIconOnClickListener iocl = new HeadIconOnClickListener();
				holder.mvUserHead.setOnClickListener(iocl);
				holder.headIconOnClickListener = iocl;

				// Some layouts have no send-failed icon, so its listener is attached only when the
				// view exists.
				if (holder.mvChatSendFaild != null) {
					SendFailedImageOnClickListener sfiocl = new SendFailedImageOnClickListener();
					holder.mvChatSendFaild.setOnClickListener(sfiocl);
					holder.sendFialedOnClickListener = sfiocl;
				}

				convertViewReal.setTag(holder);
				viewHolder = holder;
			}
		} else {
			// A recycled view carries the holder set when it was inflated, and getItemViewType
			// ensures that view was built for this same layout.
			viewHolder = (ChattingListViewHolder) convertViewReal.getTag();
		}

		final ChattingListViewHolder holder = viewHolder;

		if (isComMsg == 90) {
			holder.mvSendTime_v2020.setText(en.getDateHuman());
			// The time header is shown only for messages flagged isShowTopTime; others hide it
			// with GONE so it takes no space.
			holder.mvSendTime_v2020.setVisibility(en.isShowTopTime() ? View.VISIBLE : View.GONE);
			((TextView) holder.mvContent).setText(en.getText());
		} else if (isComMsg == 91) {
			holder.mvSendTime_v2020.setText(en.getDateHuman());
			holder.mvSendTime_v2020.setVisibility(en.isShowTopTime() ? View.VISIBLE : View.GONE);
			((TextView) holder.mvContent)
					.setText(MessageExt.getMessageContentPreviewForRevoked(context, RevokedMeta.fromJSON(en.getText())));
		} else if (isComMsg == 3) {
			holder.mvSendTime_v2020.setText(en.getDateHuman());
			holder.mvSendTime_v2020.setVisibility(en.isShowTopTime() ? View.VISIBLE : View.GONE);
			((TextView) holder.mvContent).setText(en.getText());
		} else {

			((ContentOnClickListener) holder.contentOnClickListener).setPosition(position);
			((ContentOnLongClickListener) holder.contentOnLongClickListener).setPosition(position);

			((HeadIconOnClickListener) holder.headIconOnClickListener).setPosition(position);
			if (holder.mvChatSendFaild != null) {
				((SendFailedImageOnClickListener) holder.sendFialedOnClickListener).setPosition(position);
			}

			holder.mvSendTime_v2020.setText(en.getDateHuman());
			holder.mvSendTime_v2020.setVisibility(en.isShowTopTime() ? View.VISIBLE : View.GONE);

			if (en.isOutgoing()) {
				holder.mvUserName.setVisibility(View.GONE);
			} else {
				// The sender name is shown only when a subclass turns on isShowNickName and
				// FileSizeFormatter.isBlank returns false for the display name; the name itself arrives
				// asynchronously.
				if (isShowNickName() && !FileSizeFormatter.isBlank(en.getSenderDisplayName(),true)) {

					holder.mvUserName.setVisibility(View.VISIBLE);
					// The message is stored as a tag so that, when the name arrives, the callback
					// can check whether the row still shows this message; if the row was recycled
					// for another message in the meantime, the late name is dropped.
					holder.mvUserName.setTag(R.id.mv_username, en);

					ProviderUtils.getUserInfoProvider().getUserNameAsync(en.getSenderId())
							.subscribe(userName -> {
								if (holder.mvUserName.getTag(R.id.mv_username) == en)
									holder.mvUserName.setText(userName);
							}, error -> {
								Logger2.c(TAG, error.toString());
							});
				} else {
					holder.mvUserName.setVisibility(View.GONE);
				}
			}

			// Status views are set up before the content is bound, and the upload tracking below
			// runs after both.
			setupSendStatusForGetView(en, holder.mvChatSendFaild);

			setupPlayStatusForVoiceView(en, holder.evContent_playStatus);

			setupDownloadStatusForVoiceView(en, holder.evProgressBar);

			// Fills the content area according to the message type; the holder fields it uses are
			// the ones looked up above.
			AbstractChattingListAdapterExt.setChatMessageItemContentValue(this.context, this.friendUID, this.chatType,
					this, holder, en.getText(), en.getMsgType(), asyncLoader, en.isOutgoing());

			// image (1) or voice (2) sent by us: track the upload progress
			if (outGoing && (en.getMsgType() == 1 || en.getMsgType() == 2)) {
				// The observer created here calls sendImageOrVoiceMessageAsyncImpl once the upload
				// reports completion, passing the uploaded file name and MD5.
				AbstractChattingListAdapterExt.processImageOrVoiceMessageOfSentForGetView(this.context, en,
						holder.evSendstatusSencondaryLayout, holder.evSendstatusSencondaryHintView,
						createObserverForImageOrVoiceUploadProcessOK(en.getMsgType()), 
							en.getMsgType());
			}
			if (outGoing && en.getMsgType() == 5) {
				AbstractChattingListAdapterExt.processBigFileMessageOfSentForGetView(en, holder);
			}
			if (outGoing && en.getMsgType() == 6) {
				AbstractChattingListAdapterExt.processShortVideoMessageOfSentForGetView(en, holder);
			}

			setupHeadIconForGetView(en, holder.mvUserHead);

			if (outGoing == false && en.getMsgType() == 3){
				((AnimationDrawable)(holder.evGiftRotateEfectView.getBackground())).start();
			}

			// Visibility is read after the content has been bound, so it reflects this message
			// rather than whatever the recycled row showed earlier.
			TextView mvQuoteView = holder.mvQuoteView;
			if (null != mvQuoteView && mvQuoteView.getVisibility() == View.VISIBLE) {
				holder.mvQuoteView.setOnClickListener(new QuoteMessageClickListener(this.chatType, this.friendUID));
			}
		}

		return convertViewReal;
	}

	/**
	 * Only voice messages (type 2) are touched: a playing entry gets the left or right animated
	 * drawable, which is started after it is set, and any other entry gets the matching static
	 * icon, so a recycled row never keeps a stale animation.
	 */
	public void setupPlayStatusForVoiceView(final Message en, ImageView v) {
		boolean isOutgoing = en.isOutgoing();
		if (en.getMsgType() == 2) {
			if (this.voicePlayerWrapper.isEntityVoicePlaying(en)) {
				int drawableRes = 0;
				if (isOutgoing) {
					drawableRes = R.drawable.chatting_voice_playing_anim_r;
				} else {
					drawableRes = R.drawable.chatting_voice_playing_anim_l;
				}
				if (drawableRes != 0) {
					v.setImageResource(drawableRes);
					((AnimationDrawable) v.getDrawable()).start();
				}
			} else {
				v.setImageResource(isOutgoing ? 
						R.drawable.chatting_voice_normal_r : R.drawable.chatting_voice_normal_l);
			}
		}
	}

	/**
	 * Sets the sender's avatar, synchronously from cache when possible and asynchronously
	 * otherwise.
	 */
	public void setupHeadIconForGetView(final Message en, ImageView v) {
		final IUserInfoProvider userInfoProvider = ProviderUtils.getUserInfoProvider();
		Log.d(TAG, Thread.currentThread().getName());
		// When an avatar is cached it is loaded synchronously, with a default bitmap passed
		// through ImageUtils.toRoundCorner. Otherwise it loads asynchronously, and the result is passed
		// through ImageUtils.toRoundCorner before it is set.
		if (null != userInfoProvider) {
			// The message is used as a tag so an asynchronous avatar that arrives after the row
			// has been rebound to another message is not applied.
			v.setTag(R.id.mv_userhead, en);
			if (userInfoProvider.hasAvatarCache(en.getSenderId())) {
				Bitmap defaultBitmap = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon));
				Bitmap userAvatarSync = ProviderUtils.getUserInfoProvider()
						.getUserAvatarSync(en.getSenderId(),
								ImageUtils.toRoundCorner(defaultBitmap, 10.0F));
				v.setImageBitmap(userAvatarSync);
			} else {
				userInfoProvider.getUserAvatarAsync(en.getSenderId(),
						ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)))
						.subscribe(bitmap -> {

									if (v.getTag(R.id.mv_userhead) == en)
										v.setImageBitmap(ImageUtils.toRoundCorner(bitmap, 10.0F));
						},error -> {
							Logger2.c(TAG, error.toString());
						});
			}
		} else {
			// With no user info provider the avatar cannot be resolved, so the row keeps whatever
			// image it had, and a long toast plus a log entry record the problem.
			ToastUtils.showLong("出现点问题，无法显示头像");
			Logger2.c(TAG,"userInfoProvider == null");
		}
	}

	/**
	 * Applies only to incoming voice messages: status 1 shows the bar with the current download
	 * progress, statuses 0, 2 and 3 hide it, and any other value leaves the bar as it was.
	 */
	public void setupDownloadStatusForVoiceView(final Message en, ProgressBar v) {
		if (!en.isOutgoing() && en.getMsgType() == 2) {
			switch (en.getDownloadStatus().getStatus()) {
			case 0:
			case 2:
			case 3: {
				v.setVisibility(View.GONE);
				break;
			}
			case 1: {
				v.setVisibility(View.VISIBLE);
				v.setProgress(en.getDownloadStatus().getProgress());
				break;
			}
			}
		}
	}

	/**
	 * Reconciles the message's sendStatus with the value DataUtils keeps under its protocol
	 * fingerprint, then picks the icon from the reconciled value.
	 */
	public void setupSendStatusForGetView(final Message en, ImageView v) {
		int currentSendStatus = DataUtils.getMessageStatus(en.getFingerPrintOfProtocal());

		// A sendStatus of -1 adopts a stored 1; otherwise both the message and the store are set
		// to 2, which shows the error icon.
		if (en.getSendStatus() == -1) {
			if (currentSendStatus == 1)
				en.setSendStatus(currentSendStatus);
			else {
				en.setSendStatus(2);
				DataUtils.setMessageStatus(en.getFingerPrintOfProtocal(), 2);
				currentSendStatus = 2;
			}

		} else if (en.getSendStatus() != 0) {
			DataUtils.setMessageStatus(en.getFingerPrintOfProtocal(), en.getSendStatus());
			currentSendStatus = en.getSendStatus();
		}
		else {
			// With sendStatus 0, a stored 0 as well turns both into 2; for example, message 0 and
			// store 0 gives the error icon, while message 0 and store 1 keeps the message at 0 but
			// hides the icon because the stored 1 is used.
			if (en.getSendStatus() == currentSendStatus) {
				en.setSendStatus(2);
				DataUtils.setMessageStatus(en.getFingerPrintOfProtocal(), 2);
				currentSendStatus = 2;
			}
		}

		// Only outgoing rows show a status icon: 2 shows the error drawable, 1 hides the view, and
		// any other value shows the loading drawable.
		if (en.isOutgoing()) {
			int drawableRes = -1;
			if (currentSendStatus == 2){
				drawableRes = R.drawable.chatting_list_view_item_msg_send_error;
			}
			else if (currentSendStatus == 1) {
				drawableRes = -1;
			}
			else{
				drawableRes = R.drawable.common_loading_small1;
			}

			if(drawableRes != -1){
				v.setImageResource(drawableRes);
				v.setVisibility(View.VISIBLE);
			}
			else{
				v.setImageDrawable(null);
				v.setVisibility(View.GONE);
			}

			// The loading drawable may be an AnimationDrawable, which does not animate until
			// started.
			if (v.getDrawable() != null && v.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable)v.getDrawable()).start();
			}
		}
	}
	/**
	 * Opens the person-info page for the sender of the message at the bound position, passing the
	 * sender id under "id".
	 */
	public class HeadIconOnClickListener implements View.OnClickListener {
		private int position = 0;

		private HeadIconOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			Message en = getItem(position);
			en.getMsgType();
			Bundle bundle = new Bundle();
			bundle.putString("id",en.getSenderId());
			ProviderUtils.getNavigationProvider().navigateWithName(bundle,"personInfo");
			en.isOutgoing();
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Handles taps on message content by type: 1 opens an image, 2 toggles voice playback, 5 opens
	 * the file viewer, 6 plays a short video, 7 queries the shared contact, and 8 shows the
	 * location; any other type does nothing.
	 */
	public class ContentOnClickListener implements View.OnClickListener {

		private int position = 0;

		private boolean needDump = true;


		public ContentOnClickListener(boolean needDump) {
			super();
			this.needDump = needDump;
		}

		@Override
		public void onClick(View v) {
			Message en = getItem(position);
			boolean isOutgoing = en.isOutgoing();

			if (en.getMsgType() == 1) {
				if (isOutgoing) {
					// For outgoing images the text holds a file name that is appended to the
					// sent-picture directory to build the local path.
					String absImgPath = en.getText();

					if (absImgPath != null) {
						context.startActivity(
								com.quanelor.rc.im.eva.android.IntentFactory.createImageViewActivityIntent_fromFile(
										context,
										SendImageHelper.getSendPicSavedDirHasSlash(context) + absImgPath));
					}
				} else {
					String fileName = en.getText();
					if (fileName != null) {
						// Incoming images are opened from the local file when it exists; otherwise
						// the viewer gets a download URL and the directory to save into.
						File imgFileOnLocal = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + fileName);

						if (imgFileOnLocal.exists()) {
							context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
									.createImageViewActivityIntent_fromFile(context,
											imgFileOnLocal.getAbsolutePath()));
						}
						else {
							context
									.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
											.createImageViewActivityIntent_fromUrl(context,
													SendImageHelper.getImageDownloadURL(context,
															fileName, needDump),
															SendImageHelper.getSendPicSavedDir(context)));
						}
					}
				}
			}
			else if (en.getMsgType() == 2) {
				// Tapping the voice message that is playing stops it; otherwise the message is
				// marked as playing before playback starts, and that mark is cleared again if
				// playVoice reports failure.
				if (voicePlayerWrapper.isEntityVoicePlaying(en)) {
					voicePlayerWrapper.stopVoice();
					return;
				} else {
					voicePlayerWrapper.setPlayingStatus(en, true);
					boolean successful = voicePlayerWrapper.playVoice(en, needDump);
					if (!successful)
						voicePlayerWrapper.clearPlayingStatus(true);
				}
			}
			else if (en.getMsgType() == 5) {
				FileMeta fmo = (FileMeta) en.getTextObject();
				if (fmo != null) {
					try {
						String fileName = fmo.getFileName();
						String fileMd5 = fmo.getFileMd5();
						long fileLength = fmo.getFileLength();
						String filePath = fmo.getFilePath();

						// The viewer receives true for incoming messages and false for outgoing
						// ones.
						boolean isComMsg = !isOutgoing;

						// The download directory is the parent of the stored file path; a null
						// path or a path without a parent throws, which the catch below only logs.
						String downloadDir = new File(filePath).getParentFile().getAbsolutePath();

						Intent intent = IntentFactory.createBigFileViewerIntent(context, fileName,
								downloadDir, fileMd5, fileLength, isComMsg);
						context.startActivity(intent);
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
			else if (en.getMsgType() == 6) {
				FileMeta fmo = (FileMeta) en.getTextObject();
				if (fmo != null) {
					try {
						String fileName = fmo.getFileName();
						String fileMd5 = fmo.getFileMd5();
						long fileLength = fmo.getFileLength();
						String filePath = fmo.getFilePath();

						File shortVideoFile = new File(filePath);
						String downloadDir = shortVideoFile.getParentFile().getAbsolutePath();

						// The local file is played only if it exists and its length equals the
						// recorded length, e.g. a 1000-byte video with 400 bytes on disk is played
						// from the download URL instead.
						if (shortVideoFile.exists() && shortVideoFile.length() == fileLength) {
							Log.d(TAG, "点击的视频文件：" + fileName + "已经存在，直接播放之！");
							context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
									.createShortVideoPlayerActivityIntent_fromFile(context, filePath));
						} else {
							Log.d(TAG, "点击的视频文件：" + fileName + "不存在或不完整，播放前可能需要下载哦。。。");
							String shortVideoURL = ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName,
									fileMd5);
							Intent intent = com.quanelor.rc.im.eva.android.IntentFactory
									.createShortVideoPlayerActivityIntent_fromUrl(context, shortVideoURL, downloadDir);
							context.startActivity(intent);
						}

					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
			else if (en.getMsgType() == 7) {
				ContactMeta contactMeta = (ContactMeta) en.getTextObject();
				if (contactMeta != null) {

					// Looks up the shared contact by uid; what happens with the result is handled
					// inside QueryFriendInfo.
					QueryFriendInfo qfi = new QueryFriendInfo(context);
					qfi.execute(false, null, contactMeta.getUid());
				}
			}
			else if (en.getMsgType() == 8) {
				LocationMeta locationMeta = (LocationMeta) en.getTextObject();
				if (locationMeta != null) {
					context.startActivity(IntentFactory.createViewLocationActivityIntent(context, locationMeta));
				}
			}
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}


	/**
	 * Handles taps on a quoted message; it acts only when the clicked view is a QuoteView.
	 */
	public class QuoteMessageClickListener implements View.OnClickListener {

		public int chatType;
		public String friendUID;

		public QuoteMessageClickListener(int chatType, String friendUID) {
			this.chatType = chatType;
			this.friendUID = friendUID;
		}

		@Override
		public void onClick(View v) {
			View view = v;
			if (view instanceof QuoteView) {
				QuoteView quoteView = (QuoteView) view;
				// A quote whose source has been revoked shows an informational dialog and stops
				// there, before any type-specific handling.
				if (quoteView.messageIsRevoke(chatType, friendUID)){
					MainDialog.Builder builder = new MainDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("引用内容已撤回");
					builder.setPositiveButton(
							StringUtils.getString(R.string.general_yes),
							null);
					builder.build().ifPresent(MainDialog::show);
					return;
				}

				String quoteMessage = quoteView.getQuoteMessage();
				// A null quote text only triggers a toast; execution still continues into the
				// switch below.
				if (null == quoteMessage) {
					ToastUtils.showLong("引用消息已被撤回");
				}

				switch (quoteView.getMessageType()){
					// Type 0 shows the quoted text in a full-screen dialog that closes when the
					// content area is tapped.
					case 0:{
						View contentView = LayoutInflater.from(context)
								.inflate(R.layout.dialog_full_screen_text_view, null);
						View viewContent = contentView.findViewById(R.id.dialog_full_screen_text_view_layout);
						TextView textView = contentView.findViewById(R.id.dialog_full_screen_text_view_content);
						textView.setText(quoteMessage);
						AlertDialog dialog = new AlertDialog.Builder(context)
								.setView(contentView)
								.create();
						dialog.show();
						// The white background and full-screen size are applied to the dialog's
						// window after show().
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT);
						viewContent.setOnClickListener(v1 -> {
							dialog.dismiss();
						});
						break;
					}

					case 1:{
						// Opens the local copy of the quoted image when it exists; otherwise, when
						// a quote text is present, the image is opened from its download URL and
						// saved into the sent-picture directory.
						String imagePath = SendImageHelper.getSendPicSavedDirHasSlash(context) + quoteMessage;
						File file = new File(imagePath);
						if (file.exists()){
							context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
									.createImageViewActivityIntent_fromFile(context,
											imagePath));
						}else {
							if (quoteMessage != null) {
								File imgFileOnLocal = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + quoteMessage);

								if (imgFileOnLocal.exists()) {
									context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
											.createImageViewActivityIntent_fromFile(context,
													imgFileOnLocal.getAbsolutePath()));
								}

								else {
									context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
											.createImageViewActivityIntent_fromUrl(context,
													SendImageHelper.getImageDownloadURL(context,
															quoteMessage, needDump),
													SendImageHelper.getSendPicSavedDir(context)));
								}
							}
						}
						break;
					}

					case 6:{
						// For type 6 the quote text is parsed as FileMeta JSON, and the same
						// existence and length check used for short-video messages decides between
						// local playback and download.
						FileMeta fmo = FileMeta.fromJSON(quoteView.getQuoteMessage());
						if (fmo != null) {
							try {
								String fileName = fmo.getFileName();
								String fileMd5 = fmo.getFileMd5();
								long fileLength = fmo.getFileLength();
								String filePath = fmo.getFilePath();

								File shortVideoFile = new File(filePath);
								String downloadDir = shortVideoFile.getParentFile().getAbsolutePath();

								if (shortVideoFile.exists() && shortVideoFile.length() == fileLength) {
									Log.d(TAG, "点击的视频文件：" + fileName + "已经存在，直接播放之！");
									context.startActivity(com.quanelor.rc.im.eva.android.IntentFactory
											.createShortVideoPlayerActivityIntent_fromFile(context, filePath));
								} else {
									Log.d(TAG, "点击的视频文件：" + fileName + "不存在或不完整，播放前可能需要下载哦。。。");
									String shortVideoURL = ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName,
											fileMd5);
									Intent intent = com.quanelor.rc.im.eva.android.IntentFactory
											.createShortVideoPlayerActivityIntent_fromUrl(context, shortVideoURL, downloadDir);
									context.startActivity(intent);
								}
							} catch (Exception e) {
								Log.w(TAG,e);
							}
						}
						break;
					}

					case 5:{
						try {
							FileMeta fmo = FileMeta.fromJSON(((QuoteView)v).getQuoteMessage());
							if (fmo != null) {
								String fileName = fmo.getFileName();
								String fileMd5 = fmo.getFileMd5();
								long fileLength = fmo.getFileLength();
								String filePath = fmo.getFilePath();

								File bigFile = new File(filePath);
								String downloadDir = bigFile.getParentFile().getAbsolutePath();
								// Quoted files are always opened as incoming, whatever the
								// direction of the original message.
								boolean isComMsg = true;

								Intent intent = IntentFactory.createBigFileViewerIntent(context, fileName,
										downloadDir, fileMd5, fileLength, isComMsg);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							Log.w(TAG,e);
						}
						break;
					}

					case 8:{
						// Type 8 parses the quote text as LocationMeta JSON and opens the location
						// view only if parsing yields an object.
						LocationMeta locationMeta = LocationMeta.fromJSON(quoteView.getQuoteMessage());
						if (locationMeta != null) {
							context.startActivity(IntentFactory.createViewLocationActivityIntent(context, locationMeta));
						}
						break;
					}
					default:{
						break;
					}
				}
			}
		}
	}

	/**
	 * Passes long presses on message content to the registered callback together with the row
	 * position.
	 */
	public class ContentOnLongClickListener implements View.OnLongClickListener {
		private int position = 0;

		private ContentOnLongClickListener() {
		}

		@Override
		@SneakyThrows
		public boolean onLongClick(View v) {
			BiConsumer<View, Integer> consumer = onItemLongClickItem;
			if (consumer != null) {
				consumer.accept(v, position);
			}
			// Returning true consumes the long press, so the content's click listener does not
			// also fire.
			return true;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Tapping the send-failed icon of an outgoing message asks for confirmation and, on OK, hands
	 * the message to reSendImpl before closing the dialog; incoming messages are ignored.
	 */
	public class SendFailedImageOnClickListener implements View.OnClickListener {
		private int position = 0;

		private SendFailedImageOnClickListener() {
		}

		@Override
		public void onClick(View v) {

			final Message entity = getItem(position);
			if (entity != null) {
				if (entity.isOutgoing()) {
					MainDialog.Builder builder = new MainDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.chat_resend_prompt_title));
					builder.setMessage(context.getResources().getString(R.string.chat_resend_prompt_msg));
					builder.setPositiveButton(context.getResources().getString(R.string.general_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									reSendImpl(entity);
									dialog.dismiss();
								}
							});
					builder.setNeutralButton(context.getResources().getString(R.string.general_cancel), null);
					builder.build().ifPresent(MainDialog::show);
				}
			} else {
				Log.w(TAG, "entity是null，消息重发不能继续哦。");
			}
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Subclasses resend the given message; it is called only from the resend confirmation dialog.
	 */
	public abstract void reSendImpl(Message entityToReSend);

	/**
	 * Called by the upload observer with sourceIsLocal set to true once an image or voice file has
	 * been uploaded.
	 */
	public abstract void sendImageOrVoiceMessageAsyncImpl(int msgType, boolean sourceIsLocal,
										 String fileNameNoPath, String fileMd5);

	/**
	 * The returned observer expects its argument to be an Object[] whose first element is the file
	 * name without a path and whose second is the file MD5, and it sends them with the message
	 * type captured here (1 or 2 at the only call site).
	 */
	public Observer createObserverForImageOrVoiceUploadProcessOK(
																 final int CMDType) {
		return new Observer() {
			@Override
			public void update(Observable observable, Object o) {
				// o is an Object[] holding two strings
				String fileNameNoPath = (String) ((Object[]) o)[0];
				String fileMd5 = (String) ((Object[]) o)[1];

				sendImageOrVoiceMessageAsyncImpl(CMDType, true, fileNameNoPath, fileMd5);
			}
		};
	}

	/**
	 * chatType is assigned only after the delegated constructor has run, so it is still 0 while
	 * the scroll listener and voice wrapper are being set up.
	 */
	public AbstractChattingListAdapter(Activity context, ListView lv, String friendId, int chatType,
										  boolean needDump) {
		this(context, lv, friendId, needDump);

		this.chatType = chatType;
	}

	/**
	 * Selects the last row, which needs a non-null theListView.
	 */
	public void showLastItem() {
		this.theListView.setSelection(this.theListView.getCount() - 1);
	}

	/**
	 * Replaces any earlier callback; passing null turns long-press handling back into a no-op.
	 */
	public void onItemLongClick(BiConsumer<View, Integer> onItemLongClickItem){
		this.onItemLongClickItem = onItemLongClickItem;

	}

	/**
	 * Default hides sender names on incoming rows; subclasses return true to show them.
	 */
	public boolean isShowNickName(){
		return false;
	}

	/**
	 * Releases the voice player owned by this adapter; the host should call it when the chat
	 * screen is destroyed.
	 */
	public void forParentDestraoy() {
		this.voicePlayerWrapper.release();
	}
}
