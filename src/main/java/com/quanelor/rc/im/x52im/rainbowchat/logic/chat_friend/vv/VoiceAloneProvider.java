/*
 * Wraps the shared VideoController from VVP2PProvider for audio-only calls and routes audio
 * between the speaker and a wired headset. init must run before audioStart, because init fetches
 * and initializes the controller and registers a headset-plug receiver on the parent activity.
 * release undoes this by unregistering the receiver, stopping the controller and turning the
 * speakerphone back on.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;
import com.vc.core.VideoController;


/**
 * 实时语音功能提供者。
 */
public class VoiceAloneProvider {

    /**
     * 类名常量，用于调试日志输出。
     */
    private final static String TAG = VoiceAloneProvider.class.getSimpleName();
    private BroadcastsHandler mBoardcaseHandler = null;

    public AudioManager mAudioManager = null;
    public Activity parentActivity = null;
    public VideoController myController = null;


    //构造方法
    public VoiceAloneProvider(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     *  开始语音，用于最初开始发送语音
     */
    public boolean audioStart() {
        // Returns false and logs an error if init has not set the controller. When startAudio
        // fails, releaseAudio is called before false is returned.
        boolean ret = false;
        if (myController != null) {
            ret = myController.startAudio(parentActivity.getApplicationContext(), 0);
            if (!ret) {
                myController.releaseAudio();
            }
        } else {
            Log.e(TAG, "audioStart fail,myController is null");
        }
        return ret;
    }

    /**
     * 初始化音频控制器，并注册耳机插拔广播监听.
     */
    public void init() {
        mAudioManager = (AudioManager) parentActivity.getSystemService(Context.AUDIO_SERVICE);
        myController = VVP2PProvider.getInstance(parentActivity).getVcController();

        myController.init(parentActivity.getApplicationContext());

        mBoardcaseHandler = new BroadcastsHandler();
        IntentFilter itFilter = new IntentFilter();
        // HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug state right
        // away and the speaker is set to match it.
        itFilter.addAction("android.intent.action.HEADSET_PLUG");
        parentActivity.registerReceiver(mBoardcaseHandler, itFilter);
    }



    /**
     * 释放广播监听、音频控制器并恢复扬声器.
     */
    public void release() {


        android.util.Log.i(TAG, "RealTimeVoiceProvider.release begin...");


        // The null check and reset let release run again without unregistering twice, which would
        // make unregisterReceiver throw IllegalArgumentException.
        if (mBoardcaseHandler != null) {
            parentActivity.unregisterReceiver(mBoardcaseHandler);
            mBoardcaseHandler = null;

        }

        if (myController != null) {
            myController.stop();
        }

        if (mAudioManager != null) {
            // Leaves the speakerphone on after release, whatever headset state was last seen.
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager = null;
        }


        android.util.Log.i(TAG, "RealTimeVoiceProvider.release end...");
    }



    public class BroadcastsHandler extends BroadcastReceiver {

        private BroadcastsHandler() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
                // State 1 means a headset is plugged in. Any other value, including a missing
                // extra that defaults to 0, turns the speaker on.
                if (intent.getIntExtra("state", 0) == 1) // 指示耳机插上
                {
                    Log.d(VoiceAloneProvider.TAG, "broadcasts speakerphone off");
                    mAudioManager.setSpeakerphoneOn(false);
                } else {
                    Log.d(VoiceAloneProvider.TAG, "broadcasts speakerphone on");
                    mAudioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }


}
