/*
 * Plays the voice clip of one chat message and keeps the chat list's idea of which message is
 * playing in step with the player. Subclasses store the current playing message through the
 * abstract getter and setter. setPlayingStatus writes it and can refresh the adapter, and
 * clearPlayingStatus resets it to null from the completion observer, stopVoice and failure paths.
 * playVoice takes the file name from the current message and plays the local copy if it exists;
 * for an incoming message it otherwise downloads the file in the background and plays it on
 * success. Callers must set the current message before playVoice, and call release when finished.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl;

import android.app.Activity;
import android.util.Log;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.HttpFileDownloadHelper;
import com.quanelor.rc.im.eva.android.VoicePlayer;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.VoicePlayerEx;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * 语音消息播放辅助类。
 */
public abstract class VoicePlayerWrapper {
    private static String TAG = "VoicePlayerWrapper";

    /**
     * The activity is the context for the save directory, string resources, toasts, the player and
     * the download task.
     */
    private Activity context = null;
    /**
     * Refreshed through notifyDataSetChangedNotSelectLastLine whenever playing or download state
     * changes, so rows can redraw their playing icon or download progress.
     */
    private AbstractChattingListAdapter theChattingListAdater = null;

    // 语音播放器对象
    private VoicePlayer voicePlayer = null;

    // 当前正在播放的语音消息的消息实体
    public abstract Message getCurrentVoicePlayingCME();
    /**
     * Storage of the current message is left to subclasses; null means nothing is playing, and
     * isEntityVoicePlaying reads it back.
     */
    public abstract void setCurrentVoicePlayingCME(Message currentVoicePlayingCME);

    /**
     * 构造方法。
     *
     * @param context
     * @param theChattingListAdater
     */
    public VoicePlayerWrapper(Activity context, AbstractChattingListAdapter theChattingListAdater) {
        this.context = context;
        this.theChattingListAdater = theChattingListAdater;

        // The player is created once here and reused for every clip. Its completion observer
        // clears the current message and refreshes the list, so the playing indicator turns off
        // when a clip ends.
        voicePlayer = new VoicePlayerEx(context, true);
        voicePlayer.setOnCompletionObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                clearPlayingStatus(true);
            }
        });

    }

    /**
     * 清除消息的播放状态。
     *
     * @param doRefresh 是否刷新UI呈显的标志，true表示刷新，否则不刷新
     */
    public void clearPlayingStatus(boolean doRefresh) {
        // Passing null as the entity is what marks nothing as playing.
        setPlayingStatus(null, doRefresh);
    }

    /**
     * 判断指定的语音消息实体是否正在播放。
     *
     * @param entity 要判断的目标语音消息实体
     * @return true表示正在播放，否则未播放
     */
    public boolean isEntityVoicePlaying(Message entity) {
        // Compares by reference, so a separate Message instance with the same content does not
        // count as playing. A null entity returns false because the null check runs first.
        boolean cp = (getCurrentVoicePlayingCME() != null && getCurrentVoicePlayingCME() == entity);
        return cp;
    }

    /**
     * 播放当前的语音消息，本地文件不存在时先下载再播放。
     *
     * @param cme 语音消息实体，用于判断收发方向及记录下载状态
     * @param b_to_me 生成语音文件下载地址时使用的参数，仅在需要重新下载语音文件时使用
     * @return true表示已立即开始播放，否则为false
     */
    public boolean playVoice(final Message cme, boolean b_to_me) {
        // Stays false on every path except immediate local playback; starting a download also
        // returns false, even though playback may follow.
        boolean playRet = false;

        // 当前有待播放的语音消息
        if (getCurrentVoicePlayingCME() != null) {
            // 本地保留的要播放的语音文件名
            String voiceFileName = getCurrentVoicePlayingCME().getText();
            // The file name and the existence check come from the current message, not from cme;
            // cme only decides the direction and receives the download status. With no current
            // message, or a null text, nothing happens and false is returned.
            if(voiceFileName != null) {
                // 要播放的语音文件本地存放路径
                String voiceFullPathName = SendVoiceHelper.getSendVoiceSavedDirHasSlash(context) + voiceFileName;
                // 如果该语音文件真的已存在(如果这一步不执行就直接播放可能会遇到文件不存在而出现播放的异常）
                boolean isPlayingFileExists = (new File(voiceFullPathName).exists());
                // Checking first keeps a missing file away from the player. If play throws, a
                // toast is shown and the current message stays set.
                if (isPlayingFileExists) {
                    try {
                        voicePlayer.play(voiceFullPathName);
                        playRet = true;
                    } catch (Exception e) {
                        // 播放失败时，通知一下用户
                        WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
                    }
                } else {
                    // 收到的消息 + 语音文件下载url
                    if(!cme.isOutgoing()) {
                        // Downloads into the voice save directory from a URL built from the file
                        // name and b_to_me. The callbacks update cme's DownloadStatus and refresh
                        // the list after each change.
                        HttpFileDownloadHelper.DownloadAsyncRoot vdlt = new HttpFileDownloadHelper.DownloadAsyncRoot(context, SendVoiceHelper.getVoiceDownloadURL(context, voiceFileName, b_to_me), SendVoiceHelper.getSendVoiceSavedDir(context)) {

                            @Override
                            public void onProgressUpdate(Integer... values) {
                                // values[0] is stored on cme unchanged as the progress figure
                                // reported by the task.
                                cme.getDownloadStatus().setProgress(values[0]);
                                theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
                            }

                            @Override
                            public void onPreExecute() {
                                // 标识为“语音文件下载开始”状态
                                cme.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESSING);
                                theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
                            }

                            @Override
                            public void onPostExecute_onException(Exception e) {
                                // 通知一下用户
                                WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild4), WidgetUtils.ToastType.WARN);

                                // 标识为“语音文件下载失败”状态
                                cme.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_FAILD);

                                // 刷新UI
                                clearPlayingStatus(true);
                            }

                            @Override
                            public void onPostExecute_onSucess(String webServerResponseResult) {
                                // 说明语音文件下载成功了，下一步只要把它直接播放即可
                                try {
                                    voicePlayer.play(webServerResponseResult);
                                    // The result string is used as the path to play. The current
                                    // message is set to cme without a refresh, and the single
                                    // refresh comes after the status becomes PROCESS_OK.
                                    setPlayingStatus(cme, false);
                                    // 标识为“语音文件下载完成”状态
                                    cme.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_OK);
                                    // 刷新UI
                                    theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
                                } catch (Exception e) {
                                    // 播放失败时，通知一下用户
                                    WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild3), WidgetUtils.ToastType.WARN);

                                    // 刷新UI
                                    clearPlayingStatus(true);
                                }
                            }
                        };

                        // Runs in the background, so playVoice has already returned false by the
                        // time the download finishes.
                        vdlt.execute(); // 开子线程中去下载
                    } else {
                        // 发出去的语音消息，本地文件却不存在
                        WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild2), WidgetUtils.ToastType.INFO);
                    }
                }
            }
        }

        return playRet;
    }

    /**
     * 释放资源。
     */
    public void release() {
        // voicePlayer is only created in the constructor, so this wrapper cannot play again after
        // release.
        voicePlayer.release();
    }

    /**
     * 设置正在播放语音消息的状态。
     *
     * @param e 要播放的语音消息实体。为null表示无播放动作
     * @param withNotifyDataSetChanged true表示刷新列表，否则不刷新
     */
    public void setPlayingStatus(Message e, boolean withNotifyDataSetChanged) {
        // The entity is stored before the refresh so that the adapter redraws with the new state.
        setCurrentVoicePlayingCME(e);
        if(withNotifyDataSetChanged)
            theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
    }

    /**
     * 停止播放。
     */
    public void stopVoice() {
        // 标记状态为"无语音播放中"
        clearPlayingStatus(true);

        // 停掉语音播放播放器
        try {
            // The status was cleared first, so the list drops the playing indicator even if stop
            // throws; such exceptions are only logged.
            this.voicePlayer.stop();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

}
