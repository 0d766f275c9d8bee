/*
 * Plays a short video either from a local file path or from a URL that is first downloaded into a
 * save folder. The intent supplies the source type, the source and the folder. refreshToView then
 * either plays the file at once or starts VideoDownloadAsyncTask, whose callbacks drive
 * NoVideoWrapper's progress bar and hint and finally play the saved file. Both routes end in
 * playVideoFromFile. Every failure goes through shitHintForException, which shows the placeholder
 * with an error icon and no progress bar, and playback is stopped whenever the activity finishes.
 */
package com.quanelor.rc.im.eva.android.shortvideo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.HttpFileDownloadHelper;
import com.quanelor.rc.im.eva.android.IntentFactory;

import java.util.ArrayList;

/**
 * 短视频播放界面．
 */
public class ShortVideoPlayerActivity extends DataLoadableActivity {
	private static final String TAG = ShortVideoPlayerActivity.class.getSimpleName();
	
	/** 短视频数据源类型 */
	public static interface VideoDataType{ public static final int FILE_PATH = 0; public static final int URL = 2; };

	/**
	 * Matched against VideoDataType; any value other than 0 or 2 makes refreshToView do nothing.
	 */
	public int mVideoDataType = 0;
	public String mVideoDataSrc = null;
	public String mSavedDir = null;
	/**
	 * The file actually played: the source itself for FILE_PATH, or the downloaded file's full
	 * name for URL.
	 */
	public String mVideoFileSavedPath = null;
	
	private VideoPlayWrapper videoPlayWrapper = null;
	/** 视频播放时的内容容器View */
	public ViewGroup layoutVideoView = null;
	public NoVideoWrapper noVideoWrapper = null;
	
	public Button btnClose = null;


	@Override
	public void initDataFromIntent(){
		ArrayList<?> parsedData = IntentFactory.parseShortVideoPlayerActivityIntent(this.getIntent());
    	
		// The parsed list is read by position: type first, then source, then save folder.
		this.mVideoDataType = (Integer)parsedData.get(0);
		this.mVideoDataSrc = (String)parsedData.get(1);
		this.mSavedDir = (String)parsedData.get(2);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.common_short_video_player_activity);
		
  	    layoutVideoView = (ViewGroup)findViewById(R.id.common_short_video_player_ac_viewVideoFL);
  	  
		btnClose= (Button)findViewById(R.id.common_short_video_player_ac_closeBtn);
  	  
  	    // Overrides the end-of-playback callback so that a playback error shows the error hint
  	    // after the default handling has run.
  	    videoPlayWrapper = new VideoPlayWrapper(this){
  	    	@Override
  	    	public void playComplete(boolean isException){
  	    		super.playComplete(isException);
  	    		
  	    		if(isException)
  	    			ShortVideoPlayerActivity.this.shitHintForException("视频播放出错，请稍后再试！");
  	    	}
  	    };
  	    
  		// Created after setContentView, so that its view lookups find the placeholder views.
  		noVideoWrapper = new NoVideoWrapper(this);
	}
	
	@Override
	public void initListeners() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShortVideoPlayerActivity.this.finish();
			}
		});
	}

	@Override
	public DataFromServer queryData(String... params) {
		// No server query is made, and refreshToView works only from the intent data.
		return null;
	}

	@Override
	public void refreshToView(Object data) {
		// A null source is reported in the placeholder instead of attempting playback.
		if(this.mVideoDataSrc == null ){
			this.shitHintForException("参数错误，无法播放！");
			return;
		}
		
		try{
			switch(this.mVideoDataType){
			case VideoDataType.FILE_PATH:{
				this.mVideoFileSavedPath = this.mVideoDataSrc;
				
				this.playVideoFromFile();
				break;
			}
			case VideoDataType.URL:{
				new VideoDownloadAsyncTask(this, this.mVideoDataSrc, this.mSavedDir).execute();
				break;
			}
			}
		}
		catch(OutOfMemoryError e){
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to get a
			// separate message.
			Log.e(TAG, e.getMessage(), e);
			
			this.shitHintForException("内存不足，请重启程序后再试。");
		}
		catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
			
			this.shitHintForException("需要打开的视频数据不正确，请关闭后再试！");
		}
	}
	
	
	@Override
	public void finish(){
		// Stops playback before closing, whether finish comes from the close button or from
		// anywhere else.
		videoPlayWrapper.stop();
		
		super.finish();
	}
	
	
	/** 进入从本地文件播放模式 */
	private void playVideoFromFile() throws Exception{
		// The container must be shown here, because setVisible(false) only hides the placeholder.
		this.layoutVideoView.setVisibility(View.VISIBLE);
		this.noVideoWrapper.setVisible(false);
		
		this.videoPlayWrapper.play(this.mVideoFileSavedPath);
	}
	
	/**
	 * 从网络下载视频的异步任务。
	 */
	public class VideoDownloadAsyncTask extends HttpFileDownloadHelper.DownloadAsyncRoot{
		public VideoDownloadAsyncTask(Context context, String downUrl, String savedDir){
			super(context, downUrl, savedDir);
		}
		
		@Override
		public void onPostExecute_onSucess(String savedFullFileName){
			Log.i(ShortVideoPlayerActivity.TAG, "【查看视频界面】从网络加载视频"+ShortVideoPlayerActivity.this.mVideoDataSrc+"成功完成！【OK】");

			try{
				// The path is stored first, because playVideoFromFile plays whatever
				// mVideoFileSavedPath holds.
				ShortVideoPlayerActivity.this.mVideoFileSavedPath = savedFullFileName;
				ShortVideoPlayerActivity.this.playVideoFromFile();
			}
			catch(Exception e2){
				Log.e(ShortVideoPlayerActivity.TAG, "【查看视频界面】从网络加载视频时失败："
						+"videoDataSrc="+ShortVideoPlayerActivity.this.mVideoDataSrc+", mSavedDir="+ShortVideoPlayerActivity.this.mSavedDir+"：", e2);
				ShortVideoPlayerActivity.this.shitHintForException("视频已失效或被移除，载入失败");
			}
		}
		
		@Override
		public void onPostExecute_onException(Exception e){
			Log.w(ShortVideoPlayerActivity.TAG, "【查看视频界面】从网络加载视频"+ShortVideoPlayerActivity.this.mVideoDataSrc+"发生了异常，原因："+e.getMessage(), e);
			
			ShortVideoPlayerActivity.this.shitHintForException("视频已失效或被移除，载入失败");
		}

		@Override
		public void onProgressUpdate(Integer... values){
			// values[0] goes straight to the progress bar, so its scale is the bar's maximum from
			// the layout.
			ShortVideoPlayerActivity.this.noVideoWrapper.setProgress(values[0]);
		}

		@Override
		public void onPreExecute(){
			Log.d(ShortVideoPlayerActivity.TAG, "【查看视频界面】马上开始从网络加载视频"+ShortVideoPlayerActivity.this.mVideoDataSrc+"。。。。");
			
			// Shows the panel with the progress bar, which also hides the video container, before
			// the download starts.
			ShortVideoPlayerActivity.this.noVideoWrapper.setVisible(true, true).setIcon(R.drawable.null_pic).setText("视频加载中 ...");
		}
	}

	/**
	 * Shared error display: the placeholder is shown, the video container and progress bar are
	 * hidden, and the given message is set.
	 */
	public void shitHintForException(String errMsg){
		this.noVideoWrapper.setVisible(true, false)
			.setIcon(R.drawable.common_short_video_player_error_icon)
			.setText(errMsg);
	}
}
