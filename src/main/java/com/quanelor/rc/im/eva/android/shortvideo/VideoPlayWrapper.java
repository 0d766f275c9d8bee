/*
 * Wraps an Android MediaPlayer so that a video file plays on a SurfaceView taken from the parent
 * activity, with a progress bar, played-time and total-time labels, and a continue-play icon.
 * play() resets the player, loads the file and prepares it asynchronously; the prepared,
 * completion and error callbacks then drive playStatus, the icon's visibility and a Handler loop
 * that refreshes the progress bar. A tap on the surface or the icon pauses, resumes or replays
 * depending on playStatus. Destroying the surface calls stop(), which releases the player and sets
 * it to null; the next play() then creates a new one.
 */
package com.quanelor.rc.im.eva.android.shortvideo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;

import java.io.File;

/**
 * 为简化播放器而封装的一个类.
 *
 */
public class VideoPlayWrapper
{
	private static final String TAG = "VideoPlayWrapper";
	
	/** 播放器当前可能的状态 */
	public enum PlayStatus {
		/** 未播放（对应于未开始播放、及播放完毕） */
		NONE,
		/** 播放中 */
		PLAYING,
		/** 播放暂停 */
		PAUSED
		}
	
	/** 视频当前已播放时长显示 */
	private TextView viewCurrentPlayedTime;
	/** 视频总时长显示 */
	private TextView viewVideoDuration;
	/** 视频当前已播放进度控件 */
	private ProgressBar seekBar;
	/** 播放界面的视图控件 */
	private SurfaceView sv;
	/** 播放器（Android内置的多媒体播放组件） */
	private MediaPlayer mediaPlayer;
	/** 继续播放的图标 */
	private ImageView viewContinuePlayIcon;
	/** 父activity：本类经由它来查找界面上的相关控件 */
	private Activity parentActivity = null;
	/** 当前将要播放的视频文件名(包括全路径名).本字段的默认值为null */
	private String videoFilePath = null;
	
	/** 进度条定时刷新处理句柄. */
	private Handler progressRefreshHandler = null;
	/** 进度条定时刷新动作实现. */
	private Runnable progressRefreshRunnable = null;
	/** 进度条定时刷新重复执行吧flag. */
	private boolean progressRefreshExcuting = false;

	/** 当前本controller的播放状态，默认为NONE. */
	private PlayStatus playStatus = PlayStatus.NONE;
	
	/**
	 * initViews() must run before initListeners(), because the listeners are attached to the
	 * surface view and icon that initViews() looks up.
	 */
	public VideoPlayWrapper(Activity parentActivity){
		this.parentActivity = parentActivity;
		initViews();
		initListeners();
	}

	/**
	 * 初始化监听器.
	 */
	private void initListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 当前处于播放中时：点击播放视图控件时暂停播放
				// playStatus=NONE的时候：点击则重新播放
				// playStatus=PAUSED的时候：点击则恢复播放

				Log.d(TAG, "【视频播放器】正在点击surfaceView，当前playStatus="+playStatus);
				// One click handler serves both the surface and the icon, so tapping either
				// toggles between pause and resume, or restarts playback after it has finished.
				switch (playStatus)
				{
				case PLAYING:
					pause();
					break;
				case PAUSED:
					resume();
					break;
				// videoFilePath is only set by play(), so before the first play() call a tap here
				// only logs.
				case NONE:
					if(videoFilePath != null)
						play(videoFilePath);
					else 
						Log.d(TAG, "【视频播放器】正在点击surfaceView，且playStatus=NONE，但videoFilePath==null，无法播放视频！");
			
					break;

				default:
					break;
				}
			}
		};
		
		sv.setOnClickListener(clickListener);
		viewContinuePlayIcon.setOnClickListener(clickListener);
	}
	
	/**
	 * The view ids must exist in the parent activity's current layout; a missing one leaves that
	 * field null, and the later calls on it fail.
	 */
	private void initViews(){
		mediaPlayer = new MediaPlayer();
		 
		seekBar = (ProgressBar) parentActivity.findViewById(R.id.common_short_video_player_ac_progressView);
		sv =  (SurfaceView) parentActivity.findViewById(R.id.common_short_video_player_ac_videoView);
		viewCurrentPlayedTime = (TextView) parentActivity.findViewById(R.id.common_short_video_player_ac_currentPlayTimeView);
		viewVideoDuration = (TextView) parentActivity.findViewById(R.id.common_short_video_player_ac_videoDurationView);
		viewContinuePlayIcon = (ImageView) parentActivity.findViewById(R.id.common_short_video_player_ac_continuePlayImageView);
		
		// 初始化Surfaceview并设置它被创建、改变及销毁时的回调监听器
		 sv.getHolder().addCallback(callback);
		 // 播放时保持屏幕常亮
		 sv.getHolder().setKeepScreenOn(true);

		// 定义进度条的定时刷新/处理句柄
		progressRefreshHandler = new Handler();
		// 定义定时刷新时的具体执行方法
		progressRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				// The isPlaying() check ends the loop on its own once playback pauses or stops,
				// even if a posted callback is still queued.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					int currentPos = mediaPlayer.getCurrentPosition();
					// 更新时间及进度
					viewCurrentPlayedTime.setText(ToolKits.durationFormatToString(currentPos/1000));
					seekBar.setProgress(currentPos);

					// 启动多次定时刷新
					if(!progressRefreshExcuting) {
						progressRefreshExcuting = false;
						// The flag is never set to true, so this branch runs on every tick and
						// reposts the runnable every 500 ms while the player is playing.
						progressRefreshHandler.postDelayed(progressRefreshRunnable, 500L);
					}
				}
			}
		};
	}


	/**
	 * 根据当前播放器的播放/暂停状态刷新界面上继续播放图标的显示.
	 */
	private void regreshUI(){
		// The icon is shown whenever playback is not running (paused or finished) and hidden while
		// playing.
		switch (playStatus)
		{
		case PLAYING:
			viewContinuePlayIcon.setVisibility(View.GONE);
			break;
		case PAUSED:
			viewContinuePlayIcon.setVisibility(View.VISIBLE);
			break;
		case NONE:
			viewContinuePlayIcon.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing when the player is null (after stop()) or not playing, so playStatus stays
	 * unchanged in those cases.
	 */
	public void pause(){
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playStatus = PlayStatus.PAUSED;
			stop_progressRefresh();
			regreshUI();
			Log.d(TAG, "【视频播放器】播放已被暂停。");
		}
	}
	
	/** SurfaceHolder生命周期跟踪对象. */
	 private SurfaceHolder.Callback callback = new SurfaceHolder.Callback(){
        //创建时调用  
		 @Override  
	        public void surfaceCreated(SurfaceHolder holder) { 
			 Log.i(TAG, "【视频播放器】[callback]SurfaceHolder 被创建【1】.");
        } 
		 @Override  
	        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
			 Log.i(TAG, "【视频播放器】[callback]SurfaceHolder 大小被改变【2】.");
        } 

        //销毁时调用 
		 @Override  
	        public void surfaceDestroyed(SurfaceHolder holder) {
			 Log.i(TAG, "【视频播放器】[callback]SurfaceHolder 被销毁【3】!");
			// Releasing the player here means it is never left bound to a surface that no longer
			// exists; the next tap goes through play() and builds a new player.
			VideoPlayWrapper.this.stop();
       } 
	};
    
	/**
	 * 真正开始播放视频.
	 * 
	 * <p>
	 * 视频播放流程大概如下:
	 * 1) onPrepared()事件回调
	 * 2) onCompletion()事件回调
	 * </p>
	 * 
	 * @param videoFilePath 要播放的文件
	 */
	public void play(final String videoFilePath){
		// 保存该参数，以便下次点击时再用
		this.videoFilePath = videoFilePath; 
		
		// Any exception thrown in this block, including a missing file, is caught below and ends
		// in playComplete(true), so a failed load shows the continue-play icon and does not crash.
		try {
			final File file = new File(this.videoFilePath);
			if(!file.exists()){
				Log.w(TAG, "【视频播放器】视频文件"+this.videoFilePath+"不存在!");
				throw new Exception("【视频播放器】[play]视频文件不存在，本次播放不能继续！(file="+file.getAbsolutePath()+")");
			}

			if(mediaPlayer == null){
				Log.w(TAG, "【视频播放器】[play]mediaPlayer居然=null，它不是在initViews里就实化好了吗？");
				mediaPlayer = new MediaPlayer();
			// 重置Mediaplayer，你可以理解成类似重新new了一个一样的
			}else{
				// reset() returns a used player to its idle state, which setDataSource() requires
				// after an earlier playback.
				mediaPlayer.reset();
			}
			
			// 将进度等控件重置
			seekBar.setProgress(0);
			
			// 设置音频流的类型(这里，3表示音乐流，在手机上查看声音设置，“音乐音量”就是这个音频流)
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置要播放的具体视频文件
			mediaPlayer.setDataSource(file.getAbsolutePath()); 
            Log.i(TAG, "【视频播放器】[play]mediaPlayer开始装载视频文件\""+file.getAbsolutePath()+"\"");
            // 播放器异步形式开始解码等准备
			mediaPlayer.prepareAsync();
			
			// 监听视频的解码准备完成事件。当控件上播放"准备"未完成时，是不会出现onPrepared()事件的
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						Log.i(TAG, "【视频播放器】[play_onPrepared]mediaPlayer装载视频文件\""+file.getAbsolutePath()+"\" 完成.");
						// 将播放画面与SurfaceHolder绑定（以SurfaceView(sv)控件承载视频画面播放）
						mediaPlayer.setDisplay(sv.getHolder());
						// 开始播放
						Log.i(TAG, "【视频播放器】[play_onPrepared]mediaPlayer装载视频文件\""+file.getAbsolutePath()+"\" 马上开始播放(起始位置0ms)...");
						mediaPlayer.start();
						playStatus = PlayStatus.PLAYING;
						// 刷新界面相关信息
						regreshUI();
						// Seeking right after start() makes playback begin at 0 ms, whatever
						// position the player reports after preparing.
						mediaPlayer.seekTo(0);
						// 将进度条和视频总长度对应起来
						seekBar.setMax(mediaPlayer.getDuration());
						Log.i(TAG, "【视频播放器】>>>>>>>>>>> mediaPlayer.getDuration()="+mediaPlayer.getDuration());
						
						// A duration of zero or less cannot drive the progress bar, so the run is
						// treated as failed and ends at once.
						if(mediaPlayer.getDuration() <= 0){
							Log.e(TAG, "【视频播放器】[play_onPrepared]本次竟然mediaPlayer.getDuration()="+mediaPlayer.getDuration()+"！赶紧调用delayToPlayForErrorEtc()，不然视频就不往下播放了！");
							playComplete(true);
						}else{
							viewVideoDuration.setText(ToolKits.durationFormatToString(mediaPlayer.getDuration() / 1000));
						
							// 注意：一定要启动进度条刷新！！
							start_progressRefresh();
						}
					} catch (Exception e) {
						Log.e(TAG, "【视频播放器】[play_onPrepared]出错了，", e);
						playComplete(true);
					}
				}
			});
			
			// 注册视频播放完毕的事件处理监听器
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						Log.i(TAG, "【视频播放器】[play_onCompletion]视频文件\""+file.getAbsolutePath()+"\" 播放完毕.");
						
						if(mediaPlayer != null){
							// Stopping here leaves the player in the stopped state; a later play()
							// resets it before loading again.
							mediaPlayer.stop();
						}

						playComplete(false);
					} catch (Exception e) {
						Log.e(TAG, "【视频播放器】[play_onCompletion]出错了，", e);
						// 调整播放状态为"未播放"并刷新相关UI界面
						playComplete(true);
					}
				}
			});
			 
			// 注册视频播放出错时的事件处理监听器
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "【视频播放器】[play_onError]onError中的回调：播放出错，马上自动重播，what="+what+",extra="+extra);

					playComplete(true);
					// Returning false makes MediaPlayer also call the completion listener, so
					// playComplete may run twice for one error.
					return false;
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "【视频播放器】[play]播放视频广告时发生了未知错误，"+e.getMessage(), e);
			playComplete(true);
		}
	}
	
	/**
	 * 播放动作完成时的处理（无论成功还是失败均应调用本方法来处理）.
	 * 
	 * <p>
	 * 本方法的主要功能是: 将播放状态置为NONE、停止进度定时刷新、刷新相关UI。
	 * 
	 * @param withError true表示本次播放是因错误而完成的，false表示正常结束播放
	 */
	public void playComplete(boolean withError){
		// Every way that playback ends (finished, error or failed load) goes through here, so NONE
		// is always the resulting state.
		Log.d(TAG, "播放完成，到这里来了吗？？？withError="+withError);
		
		// 播放状态（本方法完成后只可能为未播放状态）
		playStatus = PlayStatus.NONE;
		// 停止进度刷新
		stop_progressRefresh();
		// 刷新UI(正常结束和出错这2种情况都显示继续播放图标)
		regreshUI();
		// 正常结束时才将进度条移到最后
		if(!withError){
			// On a normal end the bar is filled completely, because the last tick, up to 500 ms
			// before the end, may have left it short.
			seekBar.setProgress(seekBar.getMax());
		}
	}
	
	/**
	 * 恢复播放.
	 */
	public void resume(){
		// In any state other than PAUSED this replays from the start using the saved path; if no
		// path has been saved, new File(null) throws and play() ends in playComplete(true).
		if(playStatus == PlayStatus.PAUSED) {
			mediaPlayer.start();
			playStatus = PlayStatus.PLAYING;
			// 继续进度条的定时刷新
			start_progressRefresh();
			Log.d(TAG, "【视频播放器】播放已被恢复。。");
		}else{
			play(this.videoFilePath);
			Log.d(TAG, "【视频播放器】播放已重新开始。。。");
		}
		
		// 刷新主界面相关信息
		regreshUI();
	}

	/** 
	 * 开始进度条的定时刷新.
	 */
	public void start_progressRefresh() {
		// Removing any pending callback first keeps a single refresh chain running, so repeated
		// start calls do not stack parallel loops.
		stop_progressRefresh();
		progressRefreshHandler.postDelayed(progressRefreshRunnable, 0L);
	}
	
	/**
	 * 真正停止视频播放.
	 */
	public void stop(){
		// 停止进度刷新
		stop_progressRefresh();

		// 关键：停止播放并释放MediaPlayer占用的资源
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		if(mediaPlayer != null){
			// After release() the instance cannot be used again, so the field is set to null and
			// the next play() creates a new player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// 将状态置为"未播放"，并刷新相关UI
		this.playStatus = PlayStatus.NONE;
		regreshUI();
	}

	/**
	 * 停止进度条的定时刷新.
	 */
	public void stop_progressRefresh() {
		// 移除定时任务，该定时刷新就不会再执行了
		progressRefreshHandler.removeCallbacks(progressRefreshRunnable);
		// 复位重复执行标志
		progressRefreshExcuting = false;
	}
}
