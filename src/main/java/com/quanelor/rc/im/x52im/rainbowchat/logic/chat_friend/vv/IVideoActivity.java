/*
 * Contract for a video call screen: show a hint, switch between voice-only and voice-and-video,
 * and finish.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

public interface IVideoActivity {
	public void showHint(final String tips, final boolean isPlay);
	public void switchToVoiceOnly(boolean withUpdateView);
	public void switchToVoiceAndVideo(boolean withUpdateView);
	public void finish();
}
