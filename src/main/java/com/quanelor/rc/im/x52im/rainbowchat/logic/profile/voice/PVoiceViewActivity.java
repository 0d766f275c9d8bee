/*
 * Shows the voice clips of one user or group in a grid and lets the viewer play each clip. When
 * managing is allowed, it also lets the viewer delete clips or record and upload new ones. The
 * activity loads rows from the server in queryData, turns them into IdentDTO items in
 * refreshToView, and hands them to a ListAdapterImpl built for the SimpleGridView. The adapter
 * owns one VoicePlayerImpl and the single _currentVoicePlayingCME reference that both playback and
 * row drawing read, so each status change is followed by notifyDataSetChanged to redraw the
 * speaker animation and the download bar. Uploads go through UploadPVoiceDialog and end by
 * reloading the list.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.HttpFileDownloadHelper.DownloadAsyncRoot;
import com.quanelor.rc.im.eva.android.VoicePlayer;
import com.quanelor.rc.im.eva.android.widget.AProgressDialog;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView.DefaultElementDTO;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView.DefaultItemAction;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView.DefaultListAdapter;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils.ToastType;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message.SendStatusSecondaryResult;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.VoicePlayerEx;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.PhotosViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.PhotosViewActivity.IdentDTO;
import com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo.ViewPhotoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import com.blankj.utilcode.util.StringUtils;


/**
 * 个人或群的语音资源列表显示界面实现类。
 */
public class PVoiceViewActivity extends DataLoadableActivity
{
	private static final String TAG = PVoiceViewActivity.class.getSimpleName();
	
	private String voiceOfUid = null;// 该个人或群语音资源所有者的user_uid（如果是群，值将是group_uid）
	private boolean canMgr  = false;// 当前登陆用户是否有权限管理（查看或删除）本个人或群语音（简单的验证方法是，个人就是自己，群就是群创建者、管理员等）

	private LinearLayout llNoAlarms = null;// 列表为空时显示的布局引用
	
	private SimpleGridView onlineGridView = null;// 网格View
	
	/**
	 * Created on the first add-button tap, inside the record-audio permission callback, and reused
	 * after that; it stays null until then, which onPause and onDestroy check.
	 */
	private UploadPVoiceDialog sendVoiceDialog = null;
	
	/**
	 * Shown while an upload is in progress and dismissed by the upload result callbacks; it is
	 * created in initViews, so uploads rely on that having run.
	 */
	private AProgressDialog uploadingPd = null;
	
	/**
	 * Grid adapter that binds each IdentDTO to its row view, sends taps to playback or deletion,
	 * and switches the empty-list layout whenever the data set changes.
	 */
	public class ListAdapterImpl extends DefaultListAdapter
	{
		/**
		 * Wraps one player shared by all rows; the playing row is tracked by reference in the
		 * adapter rather than by the player's own state.
		 */
		public class VoicePlayerImpl
		{
			private VoicePlayer voicePlayer = null;
			public VoicePlayerImpl()
			{
				this.voicePlayer = new VoicePlayerEx(ListAdapterImpl.this.context, true);
				// When a clip finishes on its own, the playing marker is cleared and the grid
				// redrawn so that row's animation stops.
				this.voicePlayer.setOnCompletionObserver(new Observer()
				{
					@Override
					public void update(Observable o, Object arg)
					{
						VoicePlayerImpl.this.clearPlayingStatus(true);
					}
				});
			}
			
			/**
			 * 清除当前语音播放状态。
			 * <p>
			 * 本方法将清除<code>_currentVoicePlayingCME</code>，并根据传入的参数来决定是否需要刷新界面。
			 * 
			 * @param requestRWSaidsListData 是否需要刷新界面以反应当前播放状态，true表示立即刷新，否则不刷新
			 */
			private void clearPlayingStatus(boolean requestRWSaidsListData)
			{
				setPlayingStatus(null, requestRWSaidsListData);
			}
			
			/**
			 * 语音是否正在播放中。
			 * <p>
			 * 注意：这是一个非常关键但很容易忽略的地方哦，此方法不是通过判断{@link #voicePlayer}的
			 * 播放状态，而是仅当当前<code>voiceEntity</code>正好是<code>_currentVoicePlayingCME</code>
			 * 时才返回true的哦。否则如果只判断{@link #voicePlayer}的播放状态，则当有多个界面播放语音的时候
			 * 将可能全返回true，但实际上当前正在播放的仅有一个哦。
			 * 
			 * @param voiceEntity 要判断的语音内容对象
			 * @return 正在播放 true，否则false
			 */
			private boolean isEntityVoicePlaying(IdentDTO voiceEntity)
			{
				return _currentVoicePlayingCME != null 
						&& _currentVoicePlayingCME == voiceEntity;
			}
			
			/**
			 * 播放语音并更新语音状态到界面。
			 * 
			 * @param resourceEntity 要播放的语音内容实体对象
			 * @return true表示开始语音的播放（但语音文件可能还没下载哦，所以播放成功不等同于声音开始
			 * 	听到哈），否则表示语音文件播放失败了
			 */
			private boolean playVoice(IdentDTO resourceEntity)
			{
				// Playback happens only when a playing entity is already set;
				// ContentOnClickListener sets it just before calling, so calling this without that
				// step returns false.
				boolean result = false;
				// 有语音正在播放时
				if(ListAdapterImpl.this._currentVoicePlayingCME != null)
				{
					// A null file name gives false, and the caller then clears the playing marker.
					String voiceFileName = resourceEntity.getRes_file_name();
					if(voiceFileName != null)
					{
						// 要播放的语音文件
						String fileToPlay = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(context)
								+voiceFileName;
						// The local cache path is the saved-voice directory plus the file name; a
						// file already there is played at once and true is returned.
						if(new File(fileToPlay).exists())
						{
							try
							{
								this.voicePlayer.play(fileToPlay);
								// 如果没有抛出异常，那本地文件肯定已成功播放了哈
								result = true;
							}
							catch(Exception e)
							{
								WidgetUtils.showToast(context, 
										context.getString(R.string.chat_playvoice_play_faild), ToastType.WARN);
							}
						}
						// 本地文件不存在时，则先下载再播放之
						else
						{
							// For a missing file, the clip is downloaded asynchronously and then
							// played. This branch returns false straight away, so the click
							// handler clears the marker, and the success callback sets it again
							// once playback starts; meanwhile the row shows the download bar.
							new DownloadAsyncRoot((Activity)context, 
									UploadPVoiceHelper.getVoiceDownloadURL(context, voiceFileName), UploadPVoiceHelper.getSendVoiceSavedDir(context)) {
								@Override
								public void onPreExecute()
								{
									// Download status codes as read by
									// setupDownloadStatusForVoiceView: 1 downloading with a
									// progress bar, 2 done, 3 failed, 0 idle.
									resourceEntity.getDownloadStatus().setStatus(1);
									ListAdapterImpl.this.notifyDataSetChanged();
								}
								@Override
								public void onProgressUpdate(Integer... progressDownloaded)
								{
									// progressDownloaded[0] goes straight to the row's
									// ProgressBar, and the grid is redrawn on every update.
									resourceEntity.getDownloadStatus().setProgress(progressDownloaded[0]);
									ListAdapterImpl.this.notifyDataSetChanged();
								}
								@Override
								public void onPostExecute_onException(Exception e)
								{
									WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild4), ToastType.WARN);
									
									resourceEntity.getDownloadStatus().setStatus(3);
									clearPlayingStatus(true);
								}
								@Override
								public void onPostExecute_onSucess(String imageFullFileName)
								{
									try
									{
										VoicePlayerImpl.this.voicePlayer.play(imageFullFileName);
										
										// False here because notifyDataSetChanged runs two lines
										// below, after the status becomes 2, giving one redraw
										// instead of two.
										setPlayingStatus(resourceEntity, false);
										resourceEntity.getDownloadStatus().setStatus(2);
										ListAdapterImpl.this.notifyDataSetChanged();
									}
									catch(Exception e)
									{
										WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild3), ToastType.WARN);
										
										clearPlayingStatus(true);
									}
								}
							}.execute();
						}
					}
				}
				return result;
			}
			
			/**
			 * Frees the player; it is reached only through forParentDestraoy from the activity's
			 * onDestroy.
			 */
			private void release()
			{
				this.voicePlayer.release();
			}
			
			/**
			 * 设置当前语音的播放状态到<code>_currentVoicePlayingCME</code>变量中。
			 * <p>
			 * 这个状态一般是在开始语音播放时填入<code>voiceEntity</code>的值，在语音播放停止时设置为null。
			 * 
			 * @param voiceEntity
			 * @param requestRWSaidsListData
			 */
			private void setPlayingStatus(IdentDTO voiceEntity, boolean requestRWSaidsListData)
			{
				ListAdapterImpl.this._currentVoicePlayingCME = voiceEntity;
				if(requestRWSaidsListData)
				{
					ListAdapterImpl.this.notifyDataSetChanged();
				}
			}
			
			/**
			 * The marker is cleared first, so the row redraws as idle even if stopping the player
			 * throws; that exception is only logged.
			 */
			private void stopVoice()
			{
				// 关闭动画
				clearPlayingStatus(true);
				// 关掉播放器
				try
				{
					voicePlayer.stop();
				}
				catch (Exception e)
				{
					Log.w(TAG, e);
				}
			}
		}
		
		/**
		 * 语音区域点击事件监听器。
		 * <p>
		 * 点击时如该语音正在播放则停止，否则开始播放。
		 */
		public class ContentOnClickListener implements OnClickListener
		{
			/**
			 * Set per row in getView and reset each time a recycled view is bound to another
			 * position.
			 */
			private IdentDTO contentData = null;
			@Override
			public void onClick(View v)
			{
				// Tapping the row that is playing stops it; tapping any other row moves the marker
				// to that row and plays its clip.
				if(ListAdapterImpl.this.voicePlayerWrapper.isEntityVoicePlaying(contentData))
				{
					ListAdapterImpl.this.voicePlayerWrapper.stopVoice();
				}
				else
				{
					// Must come before playVoice, which plays only when a marker is set; the
					// redraw starts the animation at once.
					ListAdapterImpl.this.voicePlayerWrapper.setPlayingStatus(contentData, true);

					// 开始播放
					boolean playResult = ListAdapterImpl.this.voicePlayerWrapper.playVoice(contentData);
					if(!playResult)
					{
						ListAdapterImpl.this.voicePlayerWrapper.clearPlayingStatus(true);
					}
				}
			}
			
			public void setContentData(IdentDTO contentData)
			{
				this.contentData = contentData;
			}
		}
		
		/**
		 * 删除按钮事件监听器。
		 */
		public class DeleteOnClickListener implements OnClickListener
		{
			/**
			 * Position of the row this delete button belongs to, refreshed by getView on every
			 * bind; it is read on tap to find the entity and later to remove the item.
			 */
			public int position = 0;
			
			private DeleteOnClickListener()
			{
			}
			
			@Override
			public void onClick(View v)
			{
				final IdentDTO extraData = getIdentData(position);

				MainDialog.Builder builder = new MainDialog.Builder(context);
				builder.setTitle(StringUtils.getString(R.string.general_prompt));
				builder.setMessage($$(R.string.main_more_profile_pvoice_viewall_deletehint));
				builder.setPositiveButton(StringUtils.getString(R.string.general_yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								new DataLoadingAsyncTask<String, Integer, DataFromServer>(context, $$(R.string.main_more_profile_pvoice_viewall_deleting))
								{
									@Override
									public DataFromServer doInBackground(String... params)
									{
										// Runs off the UI thread with the resource id and file
										// name of the entity captured when the button was tapped.
										return ViewPhotoActivity.deleteBinaryRes_pvoice(extraData.getResource_id(), extraData.getRes_file_name());
									}
									@Override
									public void onPostExecuteImpl(Object result)
									{
										// Removes the item at the listener's current position
										// field; the returned server result is not inspected here.
										ListAdapterImpl.this.removeItem(DeleteOnClickListener.this.position);
									}

								}.execute();
								dialog.dismiss();
							}
						});
				builder.setNeutralButton(context.getString(R.string.general_no), null);
				// build() yields an optional, and the dialog is shown only when one was built.
				builder.build().ifPresent(MainDialog::show);
			}
			
			/**
			 * 供外部调用时用于设置当前点击项的position值。
			 * 
			 * @param
			 * 			position 当前点击项的position值
			 */
			public void setPosition(int position)
			{
				this.position = position;
			}
		}
		
		private VoicePlayerImpl voicePlayerWrapper = null;

		/**
		 * 当前正在播放的语音实体对象引用。
		 * 
		 *  @see VoicePlayerImpl#isEntityVoicePlaying(IdentDTO)
		 */
		private IdentDTO _currentVoicePlayingCME = null;
		
		public ListAdapterImpl(Activity context, int layoutResId, int gridViewItemId, int gridViewItemTextViewId)
		{
			super(context, layoutResId, gridViewItemId, gridViewItemTextViewId);
			this.voicePlayerWrapper = new VoicePlayerImpl();// 创建播放语音功能的实现类对象供后继使用
		}
		
		/**
		 * Must be called when the owning activity is destroyed so the shared player is released.
		 */
		public void forParentDestraoy()
		{
			this.voicePlayerWrapper.release();
		}
		
		/**
		 * With 3 items, positions 0 to 2 return the element's ident cast to IdentDTO; out-of-range
		 * positions or null elements give null.
		 */
		public IdentDTO getIdentData(int position)
		{
    		if(position >= 0 && position <= this.listData.size() -1)
    		{
    			DefaultElementDTO e = this.listData.get(position);
    			if(e != null)
    			{
    				return (IdentDTO)e.get__ident__();
    			}
    		}

			return null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			boolean needInflate = convertView == null;
			IdentDTO ident = this.getIdentData(position);
			// A row with no entity yields a null view.
			if(ident == null)
			{
				return null;
			}
		
			// Listeners are created and stored as view tags only for fresh views; recycled views
			// keep their listeners and just get new data below.
			if(needInflate)
			{
				convertView = this.layoutInflater.inflate(this.itemResId, null);
			}
			
			// 封装内容区域
			ViewGroup voiceClickableMainFL = (ViewGroup)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL);
			// 删除按钮区域
			ViewGroup deleteView_RL = (ViewGroup)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL);
			// 文本
			TextView voiceItemTV = (TextView)convertView.findViewById(maingridviewitem_text_view_id);
			// 下载次数
			TextView downloadCountView = (TextView)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadCountView);
			// 文件大小
			TextView fileSizeHumanView = (TextView)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_fileSizeHumanView);
			// 语音时长
			TextView voiceDuationView = (TextView)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_duationView);
			// 状态栏图标（播放中的喇叭）
			ImageView ivPlayStatus_for_Voice = (ImageView)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_playStatus_for_voice);
			// 下载状态
			ProgressBar downloadView_for_Voice = (ProgressBar)convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadProgress_for_voice);
		
			
			if(needInflate)
			{
				// 监听语音区域被点击
				ContentOnClickListener _aContentOnClickListener = new ContentOnClickListener();
				voiceClickableMainFL.setOnClickListener(_aContentOnClickListener);
				voiceClickableMainFL.setTag(_aContentOnClickListener);
				
				// 监听删除按钮被点击
				DeleteOnClickListener _aDeleteOnClickListener = new DeleteOnClickListener();
				deleteView_RL.setOnClickListener(_aDeleteOnClickListener);
				deleteView_RL.setTag(_aDeleteOnClickListener);
			}

			// 有管理权限时，允许删除按钮显示
			if(canMgr)
			{
				deleteView_RL.setVisibility(View.VISIBLE);
			}
			// 无管理权限时，删除按钮隐藏掉
			else
			{
				deleteView_RL.setVisibility(View.GONE);
			}
			
			// 下载次数
			downloadCountView.setText(ident.getView_count());
			// 文件大小
			fileSizeHumanView.setText(ident.getRes_human_size());
			
			// 设置"时长"
			String sName = ident.getRes_file_name();
			// The duration comes from the file name via SendVoiceHelper and is shown with two
			// single quotes as the seconds mark; without a name the text keeps whatever the
			// recycled view showed.
			if(sName != null)
				voiceDuationView.setText(SendVoiceHelper.getDurationFromVoiceFileName(sName)+ "''");
			// 设置语音播放时的动画效果图
			this.setupPlayStatusForVoiceView(ident, ivPlayStatus_for_Voice);
			// 设置下载时的状态等
			this.setupDownloadStatusForVoiceView(ident, downloadView_for_Voice);
			
			// 记录点击时要播放的语音数据
			((ContentOnClickListener)voiceClickableMainFL.getTag()).setContentData(ident);
			
			// 记录点击时的position值
			((DeleteOnClickListener)deleteView_RL.getTag()).setPosition(position);
			
			return convertView;
		}
		
		/**
		 * 根据语音在播放时，更改语音内容View的界面效果(此方法仅针对语音区域，并不影响其它区域的正常显示)。
		 * <p>
		 * 语音的播放时的界面效果类似微信的：一个小动画效果。本方法就是专门干这个哈。
		 * <p>
		 * <b>重要：</b>本方法可在{@link #getView(int, View, ViewGroup)}中被多次调用，目的自然是实现listview中的
		 * 多个view都根据<code>_currentVoicePlayingCME</code>中记录的最新语音播放状态，来更新各自的UI为"语音当
		 * 前是否正在播放"。
		 * 
		 * @param entity 承载语音内容数据对象
		 * @param iv_voice_status 承载语音图标状态的ImageView
		 */
		@SuppressLint("ResourceType")
    public void setupPlayStatusForVoiceView(IdentDTO entity, ImageView iv_voice_status)
		{
			// 要显示语音内容，则需要显示语音播放区域的小图标
			if(this.voicePlayerWrapper.isEntityVoicePlaying(entity))
			{
				int animRid = R.drawable.main_more_profile_pvoice_playing_anim;
				// Guards against an unset animation id; the drawable is cast to AnimationDrawable
				// and started each time the playing row is bound.
				if(animRid != 0)
				{
					iv_voice_status.setImageResource(animRid);
					AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_status.getDrawable();
					animationDrawable.start();
				}
			}
			else
			{
				// Rows that are not playing get the static icon back, replacing any animation left
				// over from view reuse.
				iv_voice_status.setImageResource(R.drawable.main_more_profile_pvoice_gridview_item_voice_icon);
			}
		}
		
		/**
		 * 根据语音的下载状态，更改下载进度条的显示。
		 * 
		 * @param entity 承载语音内容数据对象
		 * @param m_downloadProgress_for_voice 显示下载进度的ProgressBar
		 */
		public void setupDownloadStatusForVoiceView(IdentDTO entity, ProgressBar m_downloadProgress_for_voice)
		{
			// Only status 1 shows the bar, with the stored progress; 0, 2 and 3 hide it, and
			// unknown values leave it as it was.
			switch (entity.getDownloadStatus().getStatus())
			{
				// 默认状态
				case 0:
					m_downloadProgress_for_voice.setVisibility(View.GONE);
					break;
				// 下载中状态
				case 1:
					m_downloadProgress_for_voice.setVisibility(View.VISIBLE);
					m_downloadProgress_for_voice.setProgress(entity.getDownloadStatus().getProgress());
					break;
				// 下载成功状态
				case 2:
					m_downloadProgress_for_voice.setVisibility(View.GONE);
					break;
				// 下载失败状态
				case 3:
					m_downloadProgress_for_voice.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
		
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			
				// Swaps the grid for the empty-list layout when there are no items; llNoAlarms
				// must be set before the first call, which initViews does before building the
				// grid.
				if (getCount() <= 0)
				{
					llNoAlarms.setVisibility(View.VISIBLE);
					if (onlineGridView != null)
						onlineGridView.setVisibility(View.GONE);
				}
				else
				{
					llNoAlarms.setVisibility(View.GONE);
					if (onlineGridView != null)
						onlineGridView.setVisibility(View.VISIBLE);
				}
			
			
		}
	}

	/**
	 * Builds the grid with this screen's layouts and overrides the adapter factory so the grid
	 * gets a ListAdapterImpl seeded with the given list.
	 */
	private SimpleGridView createGridViewObjForOnline(Activity context, ArrayList<DefaultElementDTO> _listData)
	{
		SimpleGridView gvForOnline = new SimpleGridView(context
				, R.layout.main_more_profile_pvoice_gridview
				, R.id.main_more_profile_pvoice_gridview_id
				, R.layout.main_more_profile_pvoice_gridview_item
				, R.id.main_more_profile_pvoice_gridview_item_textView
				, R.id.main_more_profile_pvoice_gridview_item_imageView
				, _listData)
		{
			@Override
			public DefaultListAdapter createListAdapter(Activity context, int layoutResId, int gridViewItemResId, int gridViewItemTextViewId
					, ArrayList<DefaultElementDTO> _listData)
			{
				ListAdapterImpl la  = new ListAdapterImpl(context, layoutResId, gridViewItemResId, gridViewItemTextViewId);
				la.setListData(_listData);
				return la;
			}
		};
		
		return gvForOnline;
	}
	
	/**
	 * No-op item action: item taps do nothing here, because playback and deletion come from the
	 * listeners set in getView.
	 */
	private DefaultItemAction createOnlineSenceAction(Context context, Object objToCome)
	{
		return new DefaultItemAction(objToCome)
		{
			@Override
			public void actionPerformed(Object _objToCome)
			{
			}
		};
	}

	/**
	 * 构造gridview的初始数据集（空列表，数据加载完成后再刷新到界面）。
	 * 
	 * @param context 
	 * @return
	 */
	private ArrayList<DefaultElementDTO> getOnlineGridViewListDatas(Activity context)
	{
			
			return new ArrayList<DefaultElementDTO>();
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Hiding the dialog also stops any recording in progress, so leaving the screen does not
		// keep recording.
		if(this.sendVoiceDialog != null)
		{
			this.sendVoiceDialog.hide();
		}
	}

	@Override
	public void onDestroy()
	{
		// Releases the adapter's voice player before the activity goes away; this assumes
		// initViews has built the grid.
		if(this.onlineGridView.getGridViewAdapter() != null)
		{
			((ListAdapterImpl)this.onlineGridView.getGridViewAdapter()).forParentDestraoy();
		}
		
		// 销毁UI
		if(this.sendVoiceDialog != null)
		{
			this.sendVoiceDialog.dismiss();
		}
		
		super.onDestroy();
	}

	
	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.customeTitleBarResId = R.id.main_more_profile_pvoice_gridview_list_titleBar;
		setContentView(R.layout.main_more_profile_pvoice_gridview_list);
		
		llNoAlarms = (LinearLayout) findViewById(R.id.main_more_profile_pvoice_gridview_list_noAlarmsLL);
		
		// 创建gradview对象
		this.onlineGridView = createGridViewObjForOnline(this, this.getOnlineGridViewListDatas(this));
		// 添加到UI布局中
		ViewGroup mainLL = (ViewGroup)findViewById(R.id.main_more_profile_pvoice_gridview_list_contentLL);
		mainLL.addView(this.onlineGridView);
		
		uploadingPd = new AProgressDialog(this, $$(R.string.main_more_profile_pvoice_viewall_uploading));
		
		// canMgr must already hold the intent value here, because it decides whether the add
		// button shows and which title is used.
		if(this.canMgr)
		{
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
			getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.main_more_profile_voice_add_btn);
			
			super.setTitle($$(R.string.main_more_profile_pvoice_viewall_forme_title));
		}
		else
		{
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
			
			super.setTitle($$(R.string.main_more_profile_pvoice_viewall_forother_title));
		}
		
		// Redraws once with the empty starting list, which shows the empty-list layout until data
		// arrives.
		this.onlineGridView.getGridViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void initListeners()
	{
		getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new OnClickListener()
		{
			@Override
    		public void onClick(View v)
			{
				// The recording dialog opens only inside the permission callback; it is created
				// once and then reused.
				PermissionManager.requestPermission_RECORD_AUDIO(PVoiceViewActivity.this, new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						
						if(sendVoiceDialog == null)
							sendVoiceDialog = new UploadPVoiceDialog(PVoiceViewActivity.this)
							{
								@Override
								public void processUploadVoice(String voiceSavedPath)
								{
									uploadNewVoice(voiceSavedPath);
								}
								
							};
						sendVoiceDialog.show();
						
					}
				},null);
			}
		});
	}

	@Override
	public void initDataFromIntent()
	{
		ArrayList<Object> imageAndUserNameObjs = IntentFactory.parsePVoiceViewActivityIntent(getIntent());
		voiceOfUid = (String)imageAndUserNameObjs.get(0);
		// Intent values come in a fixed order, index 0 the owner uid and index 1 the manage flag;
		// a different order or type throws on the cast.
		canMgr = (Boolean)imageAndUserNameObjs.get(1);
	}
	
	@Override
	public void finish()
	{
		Bundle bundle = new Bundle();
		// Reports the current item count to the caller so it can see deletions or uploads made
		// here.
		bundle.putInt("__current_count_", this.onlineGridView.getGridViewAdapter().getListData().size());
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		
		super.finish();
	}
	
	/**
	 * 注意，本activity是专为多媒体（如图片、语音、视频等）内容服务，即仅供<b>GridView Style</b>的
	 * 各列表数据UI显示哦。
	 * @param useTheSpecialServiceUrl 本方法是不需要的
	 */
	@Override
	public DataFromServer queryData(String... useTheSpecialServiceUrl)
	{
		// The varargs are ignored; resources are looked up by owner uid with type 1, the same type
		// passed to parseProfileResourceToIdentDTO below.
		DataFromServer dfs = PhotosViewActivity.queryProfileResource(voiceOfUid, 1);

		return dfs;
	}

	@Override
	public void refreshToView(Object returnedData)
	{
		if(returnedData != null)
		{
			Gson gson = new Gson();
			TypeToken<Vector<Vector>> typetoken = new TypeToken<Vector<Vector>>(){};
			// The reply is a JSON array of arrays; each inner array is one resource row and
			// becomes one IdentDTO.
			Vector<Vector> list = gson.fromJson((String)returnedData, typetoken.getType());
			
			ArrayList<DefaultElementDTO> _listDate = new ArrayList<DefaultElementDTO>();
			for(Vector re : list)
			{
				IdentDTO ridto = PhotosViewActivity.parseProfileResourceToIdentDTO(re
						, voiceOfUid, 1);
				_listDate.add(new DefaultElementDTO(this.createOnlineSenceAction(this, ridto), "", null));
			}
			
			// Replaces the whole list, so a reload after an upload shows the server's current set.
			this.onlineGridView.getGridViewAdapter().setListData(_listDate);
			this.onlineGridView.getGridViewAdapter().notifyDataSetChanged();
		}
		else
		{
			// A null reply leaves the list unchanged.
			Log.w(PVoiceViewActivity.class.getSimpleName(), "result==null!!");
		}
	}
	
	private void uploadNewVoice(String voiceSavedPath)
	{
		// processing shows the progress dialog, and either outcome dismisses it if it is showing;
		// success reloads through loadData so the new clip appears.
		SendVoiceHelper.processVoiceUpload(this, voiceSavedPath, new SendStatusSecondaryResult() {
			@Override
			public void processFaild() {
				if(uploadingPd.isShowing())
					uploadingPd.dismiss();

				WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadfaild), ToastType.WARN);
			}

			@Override
			public void processOk() {
				if(uploadingPd.isShowing())
					uploadingPd.dismiss();
				
				WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadok), ToastType.OK);
				
				// 刷新列表
				loadData();
			}

			@Override
			public void processing() {
				uploadingPd.show();
			}
		}, true);
	}
}
