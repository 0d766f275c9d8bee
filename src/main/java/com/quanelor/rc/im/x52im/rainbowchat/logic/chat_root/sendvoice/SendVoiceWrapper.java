/*
 * Drives voice-message recording in a chat screen: it records audio into a temporary file, shows
 * the recording panel with a live duration and volume image, and hands the finished file to
 * SendVoiceProcessor. The constructor wires the recorder, views and buttons, then starts a
 * background sweep of old temp files. start() asks for permissions, resets state on the UI thread,
 * starts the recorder off it, and arms a one-shot 60000 ms delayer that stops recording and asks
 * whether to send. Every exit goes through stop()/stopImpl(), which cancel the delayer and return
 * the recorded path, or null. Subclasses supply view lookup and UI closing.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DelayedHandler;
import com.quanelor.rc.im.eva.android.VoiceRecorder;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import unnamed.FileUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 录制语音并发送聊天消息的封装类.
 */
public abstract class SendVoiceWrapper {

    /**
     * Log tag shared by every instance and by the static cleanup helpers.
     */
    private final static String TAG = SendVoiceWrapper.class.getSimpleName();

    /**
     * 用于录音时界面上的时长显示.
     */
    public final static SimpleDateFormat duraionFormatter = new SimpleDateFormat("mm:ss");
    /**
     * 父Activity
     */
    private Activity parentActivity = null;
    /**
     * 用于标识当前发送语音对话的好友user_uid
     */
    private String friendUid = null;
    /**
     * 当前调用本类的usedFor标识.用于发送消息时识别要发送的聊天类型.
     */
    private String usedFor = "";
    // ==================================================== 以下是录音相关的UI组件
    /**
     * 录音时显示的布局容器
     */
    private ViewGroup layoutOfRecording = null;
    /**
     * 录音时界面底部送按钮上的灯光效果
     */
    private Animation animLightEfect = null;
    /**
     * 录音时用于显示音量实时变化的动画view
     */
    private ImageView viewVolumn = null;
    /**
     * 录音时界面底部灯光效果的view
     */
    private ImageView viewLightEfect = null;
    /**
     * 录音时显示的时长
     */
    private TextView viewDuration = null;
    /**
     * 结束录音时界面底部发送按钮群组
     */
    private View layoutSend = null;
    /**
     * 录音时界面上的取消录音按钮
     */
    private Button btnCancel = null;
    // ==================================================== 以下是其它录音时使用的其它类
    /**
     * 录音对象
     */
    private VoiceRecorder voiceRecorderWrapper = null;
    /**
     * 启动录音的延迟执行定时器。此处主要是用于实现达到60秒最大时长后自动停止录音的功能。
     */
    private DelayedHandler delayedHandler = null;

    /**
     * Stores the chat context that sendVoiceImpl later passes to SendVoiceProcessor, then builds
     * the recorder, views and listeners in that order.
     */
    public SendVoiceWrapper(Activity parentActivity, String friendUid, String usedFor) {
        this.parentActivity = parentActivity;
        this.friendUid = friendUid;
        this.usedFor = usedFor;
        // The recorder callbacks read viewDuration and viewVolumn only when they fire, so creating
        // the recorder before the views are looked up is fine.
        initVoiceRecorderWrapper();
        // initViews must run before initListeners, which attaches click handlers to layoutSend and
        // btnCancel. Because findViewById is abstract and is called from here, the subclass
        // implementation runs before the subclass's own field initializers have run.
        initViews();
        initListeners();
        // Removes files starting with "temp_" that are at least 3600000 ms old; the prefix matches
        // the names start() builds, so recordings that were never sent are swept on a later run.
        tryClearOldFilesAsync(parentActivity, 3600000L, "temp_");
    }

    /**
     * 根据需要设置是否停止录音后将录音停止并删除临时文件.
     *
     * @param needStopRecorder 是否需要停止录制
     */
    private void cancelRecording(boolean needStopRecorder) {
        // When false, the caller has already stopped the recorder and the temp file is kept on
        // disk until the age-based cleanup removes it.
        if (needStopRecorder) {
            stop(true);
        }
        closeUI();
    }

    /**
     * 将指定的时间（单位：毫秒）格式化并显示到UI上.
     *
     * @param duraionFormatter
     * @param textView
     * @param ms
     */
    public static void refreshDurationToUI(SimpleDateFormat duraionFormatter, TextView textView, long ms) {
        // UTC makes the millisecond count format as elapsed time, not as a local clock time; e.g.
        // 65000 ms gives "01:05". Because the pattern is mm:ss, 3600000 ms shows "00:00". The
        // shared static formatter is changed on every call.
        duraionFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // SimpleDateFormat.format accepts a Long here and treats it as epoch milliseconds.
        String duration = duraionFormatter.format(ms);
        textView.setText(duration);
    }

    /**
     * 录音时音量的实时变化效果(通过动画效果来实现).
     *
     * @param imageView
     * @param amp
     */
    public static void refreshVolumnAnimationToUI(ImageView imageView, double amp) {
        // Maps amplitude to one of fourteen images in rising bands; e.g. amp 300 falls in (200,
        // 400) and shows record_animate_02, and anything above 28000 shows record_animate_14.
        if (amp < 200.0) {
            imageView.setImageResource(R.drawable.record_animate_01);
        } else if (amp > 200.0 && amp < 400.0) {
            imageView.setImageResource(R.drawable.record_animate_02);
        } else if (amp > 400.0 && amp < 800.0) {
            imageView.setImageResource(R.drawable.record_animate_03);
        } else if (amp > 800.0 && amp < 1600.0) {
            imageView.setImageResource(R.drawable.record_animate_04);
        } else if (amp > 1600.0 && amp < 3200.0) {
            imageView.setImageResource(R.drawable.record_animate_05);
        } else if (amp > 3200.0 && amp < 5000.0) {
            imageView.setImageResource(R.drawable.record_animate_06);
        } else if (amp > 5000.0 && amp < 7000.0) {
            imageView.setImageResource(R.drawable.record_animate_07);
        } else if (amp > 7000.0 && amp < 10000.0) {
            imageView.setImageResource(R.drawable.record_animate_08);
        } else if (amp > 10000.0 && amp < 14000.0) {
            imageView.setImageResource(R.drawable.record_animate_09);
        } else if (amp > 14000.0 && amp < 17000.0) {
            imageView.setImageResource(R.drawable.record_animate_10);
        } else if (amp > 17000.0 && amp < 20000.0) {
            imageView.setImageResource(R.drawable.record_animate_11);
        } else if (amp > 20000.0 && amp < 24000.0) {
            imageView.setImageResource(R.drawable.record_animate_12);
        } else if (amp > 24000.0 && amp < 28000.0) {
            imageView.setImageResource(R.drawable.record_animate_13);
        } else if (amp > 28000.0) {
            imageView.setImageResource(R.drawable.record_animate_14);
        }
    }

    /**
     * 发送语音消息.
     *
     * @param tempVoicePath 已经暂存好的要发送的语音文件对应的全路径
     */
    private void sendVoiceImpl(String tempVoicePath) {
        // A null path is what stopImpl returns when nothing was recording or stopping failed, so
        // it is shown to the user as an invalid voice file.
        if (tempVoicePath != null) {
            // The duration is read from the recorder, not from the UI, because stop() resets only
            // the on-screen time to zero; the recorder's count is reset only at the next start().
            new SendVoiceProcessor(parentActivity, usedFor, friendUid, tempVoicePath, voiceRecorderWrapper.getDuration()).doSend();
        } else {
            WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.chat_sendvoice_voice_file_invalid), WidgetUtils.ToastType.WARN);
        }
    }

    /**
     * 显示/关闭录音UI.
     *
     * @param show
     */
    private void showRecordingUI(boolean show) {
        // Starting the animation before making the panel visible, and clearing it when hiding,
        // keeps the rotating light from running while the panel is gone.
        if (show) {
            viewLightEfect.startAnimation(animLightEfect);
            animLightEfect.setInterpolator(new LinearInterpolator());
            layoutOfRecording.setVisibility(View.VISIBLE);
        } else {
            layoutOfRecording.setVisibility(View.GONE);
            viewLightEfect.clearAnimation();
            animLightEfect.setInterpolator(null);
        }
    }

    /**
     * 延迟执行器的启动方法，用于在指定时间延迟后执行一些操作.
     *
     * @see DelayedHandler
     */
    private void startupMaxTimeDelayer() {
        // Cancelling any earlier handler first means at most one max-length timer is referenced at
        // a time, so a restart never leaves an older timer to stop a newer recording.
        stopMaxTimeDelayer();

        // The 60000 ms delay is the maximum recording length; when it elapses fireRun stops
        // recording and lets the user choose to send or cancel.
        delayedHandler = new DelayedHandler(60000) {
            @Override
            public void fireRun() {
                // 先停止录音
                final String tempVoicePath = SendVoiceWrapper.this.stop(false);

                MainDialog.Builder builder = new MainDialog.Builder(parentActivity);
                builder.setTitle(StringUtils.getString(R.string.general_prompt));
                builder.setMessage(parentActivity.getString(R.string.chat_playvoice_send_for_at_max_hint));
                builder.setPositiveButton(StringUtils.getString(R.string.chat_playvoice_send_for_at_max), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The panel is closed before sending so the UI does not stay in recording
                        // mode while SendVoiceProcessor runs.
                        closeUI();
                        sendVoiceImpl(tempVoicePath);
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton(StringUtils.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelRecording(false) only closes the UI again, since the recorder was
                        // already stopped above; the kept file is left for the old-file cleanup.
                        closeUI();
                        // 取消发送，关闭本地的录音UI
                        cancelRecording(false);
                    }
                });
                // build() returns an Optional, so the dialog is shown only when one was actually
                // built.
                builder.build().ifPresent(MainDialog::show);
            }
        };
    }

    /**
     * 实现停止录音的方法.
     *
     * @param needDeleteFile 是否需要在关闭录音后删除文件
     * @return 停止后录制的音频文件的绝对路径，通常用于发送消息时使用。此方法出错时返回值为null
     */
    private String stopImpl(boolean needDeleteFile) {
        // Stays null when the recorder was not recording or when stop() threw, which is the null
        // contract of this method.
        String recordedTempFilePath = null;
        // The max-time delayer is cancelled even if nothing is recording, so a stale timer cannot
        // fire after a manual stop.
        stopMaxTimeDelayer();
        if (voiceRecorderWrapper.isRecording()) {
            try {
                // 停止语音采集
                recordedTempFilePath = voiceRecorderWrapper.stop();
                // On deletion the path is still returned even though the file is gone; callers
                // that delete, such as cancelRecording, ignore it.
                if (needDeleteFile) {
                    // A separate try keeps a delete failure from being logged as a stop failure;
                    // the path is returned either way.
                    try {
                        // 删除文件
                        FileUtils.deleteFile(recordedTempFilePath);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "停止录音时出错了：" + e.getMessage() + "(" + recordedTempFilePath + ")", e);
            }
        }
        return recordedTempFilePath;
    }

    /**
     * 停止录音的延迟定时器.
     */
    private void stopMaxTimeDelayer() {
        // Nulling the field after stop() lets startupMaxTimeDelayer and repeated stops call this
        // safely any number of times.
        if (delayedHandler != null) {
            delayedHandler.stop();
            delayedHandler = null;
        }
    }

    /**
     * 尝试删除语音保存目录下超过指定时长的临时语音文件.
     *
     * @param context                   父Activity
     * @param MAX_TIME_FOR_OLD_VOICE_FILE 删除多长以前的语音文件(单位：毫秒）
     */
    public static void tryClearOldFiles(Context context, final long MAX_TIME_FOR_OLD_VOICE_FILE, String fileNamePrifix) {
        try {
            // Only files in the voice save directory are examined; a missing directory means
            // nothing is deleted and nothing is logged.
            File saveDir = new File(SendVoiceHelper.getSendVoiceSavedDir(context));
            if (saveDir.exists()) {
                File[] tempFiles = saveDir.listFiles(new TempVoiceFilter(fileNamePrifix));

                // listFiles returns null when the directory cannot be listed, so both null and an
                // empty array skip the loop.
                if (tempFiles != null && tempFiles.length > 0) {
                    for (File tempFile : tempFiles) {
                        if (tempFile.isFile() && tempFile.exists()) {
                            // Age is measured from the last-modified time; e.g. with a maximum of
                            // 3600000, a file last modified 5000000 ms ago has ts 5000000 and is
                            // deleted.
                            long ts = System.currentTimeMillis() - tempFile.lastModified();
                            if (ts >= MAX_TIME_FOR_OLD_VOICE_FILE) {
                                Log.d(TAG, "文件" + tempFile.getAbsolutePath() + "距今已" + ts + "毫秒(超过了最大生存期" + MAX_TIME_FOR_OLD_VOICE_FILE + ")了，即将被删除！");
                                tempFile.delete();
                            } else {
                                Log.d(TAG, "文件" + tempFile.getAbsolutePath() + "距今只有" + ts + "毫秒(没有超过最大生存期" + MAX_TIME_FOR_OLD_VOICE_FILE + ")，无需被删除.");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the sweep is only logged, so the constructor and other callers
            // never see an exception from cleanup.
            Log.d(TAG, "清理目录" + SendVoiceHelper.getSendVoiceSavedDir(context) + "下的临时语音文件时出错了，" + e.getMessage(), e);
        }
    }

    /**
     * 尝试删除语音保存目录下超过指定时长的临时语音文件(AsyncTask 异步执行).
     *
     * @param context                   父Activity
     * @param MAX_TIME_FOR_OLD_VOICE_FILE 删除多长以前的语音文件(单位：毫秒）
     * @see {@link SendVoiceWrapper#tryClearOldFiles(Context, long, String)}
     */
    public static void tryClearOldFilesAsync(final Context context, final long MAX_TIME_FOR_OLD_VOICE_FILE, final String fileNamePrifix) {
        // Runs the directory scan off the UI thread; nothing is returned and no result is handled
        // afterwards.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params) {
                tryClearOldFiles(context, MAX_TIME_FOR_OLD_VOICE_FILE, fileNamePrifix);
                return null;
            }
        }.execute();
    }

    public void initListeners() {
        // 发送语音
        layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops with the file kept, closes the panel and sends, all through sendVoice().
                sendVoice();
            }
        });

        // 取消录音（停止录音并删除临时文件）
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true stops the recorder and deletes the temp file before the UI is closed.
                cancelRecording(true);
            }
        });
    }

    public void initViews() {
        // Every view is resolved through the subclass's findViewById, so these ids must exist in
        // whatever layout that method searches.
        layoutOfRecording = (ViewGroup) findViewById(R.id.chatting_list_view_record_frame_llRecording);
        animLightEfect = AnimationUtils.loadAnimation(parentActivity, R.anim.chatting_list_view_voice_recording_light_rotate);
        layoutSend = findViewById(R.id.chatting_list_view_record_frame_llSend);
        viewVolumn = (ImageView) findViewById(R.id.chatting_list_view_record_frame_viewVolumn);
        viewLightEfect = (ImageView) findViewById(R.id.chatting_list_view_record_frame_viewLightEfect);
        viewDuration = (TextView) findViewById(R.id.chatting_list_view_record_frame_viewDuration);
        btnCancel = (Button) findViewById(R.id.chatting_list_view_record_frame_btnCalcel);
    }

    public void initVoiceRecorderWrapper() {
        // The anonymous subclass routes recorder callbacks straight into the two static UI refresh
        // helpers.
        voiceRecorderWrapper = new VoiceRecorder(parentActivity) {
            @Override
            public void durationChanged(long newDuration) {
                refreshDurationToUI(duraionFormatter, viewDuration, newDuration);
            }

            @Override
            public void volumnCaptured(double volumn) {
                refreshVolumnAnimationToUI(viewVolumn, volumn);
            }
        };
    }

    /**
     * Order matters: the file path must be taken from stop() before the UI closes and before
     * sendVoiceImpl reads the recorder's duration.
     */
    public void sendVoice() {
        // 停止录音（记住：stop()方法的参数传了false，意味着录音文件将会被暂存而不是被删除）
        String tempVoicePath = stop(false);
        // 关闭本地录音UI界面
        closeUI();
        // 开始发送录好的语音消息
        sendVoiceImpl(tempVoicePath);
    }

    /**
     * 开始录音.
     */
    public void start() {
        // Recording starts only from the granted callback; request() at the end triggers the
        // check.
        PermissionUtils permission = PermissionUtils.permission("STORAGE", "MICROPHONE");
        permission.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                new AsyncTask<Object, Boolean, Boolean>() {

                    // onPreExecute runs on the UI thread before doInBackground, so the view
                    // updates and the timer start here happen before the recorder is started.
                    @Override
                    public void onPreExecute() {
                        // 停止录音（注意：stop()方法的参数传了false，意味着录音文件将会被暂存而不是被删除）
                        stopImpl(false);

                        // 显示初始UI
                        voiceRecorderWrapper.resetDuration();
                        // Shows 00:00, since resetDuration has just cleared the recorder's count.
                        refreshDurationToUI(duraionFormatter, viewDuration, voiceRecorderWrapper.getDuration());
                        showRecordingUI(true);

                        // 声音提示
                        PromtHelper.voiceRecordingPromt(parentActivity);

                        // 只启动一个一次性的延迟执行器：当到达该延迟指定的时长后会自动停止录音并提示用户是否发送
                        startupMaxTimeDelayer();
                    }

                    @Override
                    public Boolean doInBackground(Object... params) {
                        Boolean re = null;
                        try {
                            // 依据音频文件构造工具方法构建用于保存录音的目标文件路径
                            String newRecordSavePath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(parentActivity) + SendVoiceHelper.constructVoiceFileName("temp_" + String.valueOf(System.currentTimeMillis()));

                            // Started on the background thread; any exception is caught below and
                            // reported as false.
                            voiceRecorderWrapper.start(newRecordSavePath);

                            re = true;
                        } catch (Exception e) {
                            Log.e(TAG, "开启录音时出错了：" + e.getMessage(), e);
                            re = false;
                        }
                        return re;
                    }

                    @Override
                    public void onPostExecute(Boolean re) {
                        // Both branches above set re, so in practice only false triggers the
                        // failure path; on success nothing more is done here.
                        if (re != null && re.equals(false)) {
                            // The timer armed in onPreExecute is cancelled at once so it cannot
                            // fire for a recording that never started.
                            stopMaxTimeDelayer();
                            showRecordingUI(false);

                            MainDialog.Builder builder = new MainDialog.Builder(parentActivity);
                            builder.setTitle(StringUtils.getString(R.string.general_prompt));
                            builder.setMessage(parentActivity.getString(R.string.chat_sendvoice_startup_recorder_faild));
                            builder.setPositiveButton(StringUtils.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // stop(true) deletes any file only if the recorder reports it
                                    // is still recording; otherwise it just resets the panel and
                                    // the time.
                                    stop(true);
                                    closeUI();
                                    dialog.dismiss();
                                }
                            });
                            builder.build().ifPresent(MainDialog::show);
                        }

                    }
                }.execute();
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

            }
        });
        permission.request();
    }

    /**
     * 停止录音.
     *
     * @param needDeleteFile 是否需要在关闭录音后删除文件
     */
    public String stop(boolean needDeleteFile) {
        // 停止语音采集
        String tempVoicePath = stopImpl(needDeleteFile);
        // 关闭录音状态下的UI现实
        showRecordingUI(false);
        // 将UI上的语音时长重置为0
        refreshDurationToUI(duraionFormatter, viewDuration, 0);
        // Null when no recording was stopped; sendVoiceImpl treats null as an invalid file.
        return tempVoicePath;
    }

    /**
     * 返回当前parentActivity内的view对象的引用.
     *
     * @param id
     * @return
     */
    public abstract View findViewById(int id);

    /**
     * 关闭界面用.
     */
    public abstract void closeUI();

    /**
     * Matches entries whose name starts with the given prefix; accept ignores the directory
     * argument and checks only the name.
     */
    static public class TempVoiceFilter implements FilenameFilter {

        private String prefix = null;

        public TempVoiceFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File file, String filename) {
            return isTemp(filename);
        }

        public boolean isTemp(String filename) {
            // A null filename is rejected; e.g. with prefix "temp_", "temp_123.amr" is accepted
            // and "voice.amr" is not.
            return filename != null && filename.startsWith(this.prefix);
        }
    }

}
