/*
 * Holds the placeholder panel that ShortVideoPlayerActivity shows when no video is playing. The
 * panel has an icon, a download progress bar and a hint text, all looked up once from the
 * activity's already inflated layout. Each setter returns the wrapper, so calls can be chained.
 * setVisible switches the screen between this panel and the activity's layoutVideoView.
 */
package com.quanelor.rc.im.eva.android.shortvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelor.rc.im.R;

public class NoVideoWrapper {
	private ShortVideoPlayerActivity parentActivity = null;

	private ViewGroup layoutOfNoVideo = null;
	private ImageView viewIcon = null;
	private ProgressBar progressForDownload = null;
	private TextView viewHint = null;
	
	/**
	 * Must be constructed after the activity has set its content view, because initViews finds the
	 * views by id and would otherwise get null.
	 */
	public NoVideoWrapper(ShortVideoPlayerActivity parent){
		this.parentActivity = parent;
		
		initViews();
	}

	private void initViews() {
    	this.layoutOfNoVideo = (ViewGroup)parentActivity.findViewById(R.id.common_short_video_player_ac_noVideoLL);
    	this.viewIcon = (ImageView)parentActivity.findViewById(R.id.common_short_video_player_ac_viewHintIco);
    	this.progressForDownload = (ProgressBar)parentActivity.findViewById(R.id.common_short_video_player_ac_progressBar);
    	this.viewHint = (TextView)parentActivity.findViewById(R.id.common_short_video_player_ac_viewHintText);
	}

	public NoVideoWrapper setIcon(int iconResId){
		this.viewIcon.setImageResource(iconResId);
		return this;
	}
	
	public NoVideoWrapper setProgress(int progress){
		this.progressForDownload.setProgress(progress);
		return this;
	}

	public NoVideoWrapper setText(String hint){
		this.viewHint.setText(hint);
		return this;
	}
	
	/**
	 * Showing the panel also hides the activity's video container. Hiding the panel leaves that
	 * container as it was, so the caller must show it itself, as playVideoFromFile does.
	 */
	public NoVideoWrapper setVisible(boolean isNoVideoState){
		if(isNoVideoState){
			this.parentActivity.layoutVideoView.setVisibility(View.GONE);
			this.layoutOfNoVideo.setVisibility(View.VISIBLE);
		}
		else{
			this.layoutOfNoVideo.setVisibility(View.GONE);
		}
		
		return this;
	}
	
	/**
	 * For example, (true, true) during a download shows the panel with the bar, and (true, false)
	 * for an error shows it without the bar.
	 */
	public NoVideoWrapper setVisible(boolean isNoVideoState, boolean visibleProgress){
		setVisible(isNoVideoState);
		
		if(visibleProgress)
			this.progressForDownload.setVisibility(View.VISIBLE);
		else
			this.progressForDownload.setVisibility(View.GONE);
		
		return this;
	}
}
