/*
 * Drives a record-then-upload flow for a personal voice clip on a recording popup whose views a
 * subclass supplies through findViewById. start asks for storage and microphone permission. An
 * AsyncTask then shows the popup and arms a 60000 delayer on the UI thread, and starts the
 * VoiceRecorder into a temp file in the background. The send button, or the delayer's dialog,
 * stops the recorder, closes the UI and passes the kept file to an UploadPVoiceProcessor that
 * forwards to the abstract processUploadImpl. The cancel button stops recording and deletes the
 * file.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice;

import android.app.Activity;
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
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.util.List;

import unnamed.FileUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 语音录制与上传的辅助类，负责录音UI的创建、交互、事件及业务触发。
 *
 */
public abstract class UploadPVoiceWrapper
{
    private static final String TAG = UploadPVoiceWrapper.class.getSimpleName();

    /**
     * UI控件：录音状态的浮动窗口UI（用于显示音量动画、录制时长等）。
     */
    private ViewGroup layoutOfRecording = null;

    /**
     * UI控件：录音状态的浮动窗口UI的旋转光效动画。
     */
    private Animation animLightEfect = null;

    /**
     * Filled by initViews; viewVolumn and viewDuration are redrawn by the recorder callbacks, and
     * layoutSend and btnCancel receive the listeners from initListeners.
     */
    private ImageView viewVolumn = null;
    private ImageView viewLightEfect = null;
    private TextView viewDuration = null;
    private View layoutSend = null;
    private Button btnCancel = null;

    /**
     * 父Activity的上下文对象。
     */
    private Activity parentActivity = null;

    /**
     * 录音组件封装类：打开录音、停止录音
     */
    private VoiceRecorder voiceRecorderWrapper = null;

    /**
     * 录音最大时长延迟器：当录音长度达到约定的最大值，自动停止录音并提示用户是否发送。
     */
    private DelayedHandler delayedHandler = null;

    public UploadPVoiceWrapper(Activity parentActivity)
    {
        // Set first because the recorder, the animation and the dialogs all use it.
        this.parentActivity = parentActivity;

        this.initVoiceRecorderWrapper();

        // initViews must run before initListeners, which dereferences layoutSend and btnCancel.
        // Both run inside this constructor, so the subclass's findViewById is called while the
        // subclass's own fields still hold their defaults.
        this.initViews();
        this.initListeners();

        // 每次启动语音功能时，清理掉1个小时之前的临时录音文件
        SendVoiceWrapper.tryClearOldFilesAsync(parentActivity, UploadPVoiceHelper.MAX_TIME_FOR_OLD_VOICE_FILE, UploadPVoiceHelper.TEMP_VOICE_FILE_NAME_PREFIX);
    }

    /**
     * With canceled true the recording is stopped and its file deleted; with false only closeUI
     * runs, and any stopped file stays on disk.
     */
    private void cancelRecording(boolean canceled)
    {
        if(canceled) stop(true);
        closeUI();
    }

    /**
     * A null path, which stopImpl returns when nothing was recording or stopping threw, only shows
     * a warning toast.
     */
    private void sendVoiceImpl(String sendPilePathInLocal)
    {
        if(sendPilePathInLocal != null)
        {
            // The recorder's duration, read after it was stopped, goes with the path into the
            // pre-send check, and the anonymous processor routes a passing file to
            // processUploadImpl.
            new UploadPVoiceProcessor(this.parentActivity, sendPilePathInLocal, voiceRecorderWrapper.getDuration()){

                @Override
                public void processUpload(String processedFileName)
                {
                    processUploadImpl(processedFileName);
                }}.doSend();
        }
        else
        {
            // 录音文件路径为空（可能是录音功能出现了错误）
            WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.main_more_profile_pvoice_upload_validpath),
                    WidgetUtils.ToastType.WARN);
        }
    }

    private void showRecordingUI(boolean show)
    {
        if(show)
        {
            this.viewLightEfect.startAnimation(animLightEfect);
            this.animLightEfect.setInterpolator(new LinearInterpolator());
            this.layoutOfRecording.setVisibility(View.VISIBLE);

        }
        else
        {
            // Hiding clears the animation and resets the interpolator, so every show sets a fresh
            // LinearInterpolator.
            this.layoutOfRecording.setVisibility(View.GONE);
            this.viewLightEfect.clearAnimation();
            this.animLightEfect.setInterpolator(null);
        }
    }

    /**
     * 开启录音最长时间倒计时。超最长时间，则录音自动停止。
     */
    private void startupMaxTimeDelayer()
    {
        // 先停止任何之前可能已经启动的计时器
        stopMaxTimeDelayer();

        // 60000 has the same value as UploadPVoiceHelper.MAX_DURATION_FOR_SEND (60 * 1000).
        // Because stopMaxTimeDelayer runs first and clears the field, at most one delayer is
        // pending.
        this.delayedHandler = new DelayedHandler(60000) {
            @Override
            public void fireRun() {
                // 当延时器被触发，说明录音时长已经达到最大允许录制时长，那么就停止录制并
                // 弹出对话框让用户选择是否发送
                final String tempVoicePath = UploadPVoiceWrapper.this.stop(false);

                // stop(false) above has already stopped recording and hidden the popup but kept
                // the file, so the buttons decide its fate; tempVoicePath is final so both
                // listeners can capture it.
                MainDialog.Builder builder = new MainDialog.Builder(parentActivity);
                builder.setTitle(StringUtils.getString(R.string.general_prompt));
                builder.setMessage(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_hint));
                builder.setPositiveButton(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭UI
                        closeUI();

                        // If the recorder was not recording, tempVoicePath is null and this ends
                        // in the warning toast instead of an upload.
                        sendVoiceImpl(tempVoicePath);

                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton(StringUtils.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭UI
                        closeUI();
                        // cancelRecording(false) does not delete the kept file; it only calls
                        // closeUI again.
                        cancelRecording(false);
                    }
                });

                // The dialog is shown only if build produced one.
                builder.build().ifPresent(MainDialog::show);
			}
        };
    }

    /**
     * 停止录音时真正调用的底层方法。
     *
     * @param canceled 是否同时删除录音文件
     * @return 录音文件的完整路径，未在录音或出错时为null
     */
    private String stopImpl(boolean canceled)
    {
        // 停止最大限制时长的延时器计时，然后走真正的停止录音逻辑
        this.stopMaxTimeDelayer();

        // When the recorder is not recording, null is returned without touching any file, so
        // repeat calls such as the one in onPreExecute do nothing.
        if(this.voiceRecorderWrapper.isRecording())
        {
            String tempVoicePath = null;
            try
            {
                // 得到录音文件的完整路径（以供后面发送用）
                tempVoicePath = this.voiceRecorderWrapper.stop();
                // A failed delete is only logged, so with canceled true the path of a file that
                // may still exist is returned.
                if(canceled)
                {
                    try
                    {
                        FileUtils.deleteFile(tempVoicePath);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "\u505c\u6b62\u5f55\u97f3\u65f6\u51fa\u9519\u4e86\uff1a"+e.getMessage(), e);
            }
            // If voiceRecorderWrapper.stop() threw, tempVoicePath is still null here.
            return tempVoicePath;
        }

        return null;
    }

    /**
     * 停止最大时间倒计时器。
     */
    private void stopMaxTimeDelayer()
    {
        if(this.delayedHandler != null)
        {
            // 停止延时器计时
            this.delayedHandler.stop();
            // Clearing the field makes a second call do nothing.
            this.delayedHandler = null;
        }
    }
    /**
     * 初始化本类中的监听器事件处理，如："发送/取消"按钮的点击事件。
     */
    public void initListeners()
    {
        layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVoice();
            }});

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRecording(true);
            }});
    }

    /**
     * Supplies the popup's views by id; initViews calls it during construction.
     */
    public abstract View findViewById(int id);

    /**
     * 初始化本类中用到的各种UI控件。
     */
    public void initViews()
    {
        // Every id must exist in the subclass's layout, and the ImageView, TextView and Button
        // casts throw ClassCastException if the view types differ.
        layoutOfRecording = (ViewGroup) findViewById(R.id.main_more_profile_pvoice_recording_popup_llRecording);
        animLightEfect = AnimationUtils.loadAnimation(parentActivity, R.anim.chatting_list_view_voice_recording_light_rotate);
        layoutSend = findViewById(R.id.main_more_profile_pvoice_recording_popup_llSend);

        viewVolumn = (ImageView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewVolumn);
        viewLightEfect = (ImageView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewLightEfect);
        viewDuration = (TextView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewDuration);

        btnCancel = (Button) findViewById(R.id.main_more_profile_pvoice_recording_popup_btnCalcel);

    }

    /**
     * 初始化本类中的录音组件对象。
     */
    public void initVoiceRecorderWrapper()
    {
        // Both callbacks only refresh the popup's duration text and volume image through
        // SendVoiceWrapper helpers.
        this.voiceRecorderWrapper = new VoiceRecorder(parentActivity){

            @Override
            public void durationChanged(long duration) {
                SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, viewDuration, duration);
            }
            @Override
            public void volumnCaptured(double volumn) {
                SendVoiceWrapper.refreshVolumnAnimationToUI(viewVolumn, volumn);
            }
        };
    }

    /**
     * 关闭录音UI。
     */
    public abstract void closeUI();

    /**
     * 发送按钮事件处理逻辑：当用户点击录音浮窗口上的“发送”时被调用。
     */
    public void sendVoice()
    {
        // 停止录音（并得到录音完整路径以供发送用）
        String tempVoicePath = stop(false);
        // closeUI runs after stop has hidden the popup and zeroed the duration text, and before
        // the upload starts.
        closeUI();

        sendVoiceImpl(tempVoicePath);
    }

    /**
     * 开始录音。
     */
    public void start()
    {
        // 检查运行时必须权限
        PermissionUtils permissionUtils = PermissionUtils.permission(
                "STORAGE",
                "MICROPHONE");

        // The callback is registered before request() below; onDenied is empty, so without the
        // permissions no recording starts.
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                // 开启录音的文件IO放到AsyncTask中执行
                new AsyncTask<Object, Boolean, Boolean>() {

                    @Override
                    public void onPreExecute() {
                        // 先停掉可能仍在进行的录音
                        stopImpl(false);
                        // onPreExecute runs on the UI thread before doInBackground, so the
                        // duration, popup, prompt and delayer are all set before the recorder
                        // starts, and the 60000 count includes the background start time.
                        voiceRecorderWrapper.resetDuration();
                        SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, viewDuration, voiceRecorderWrapper.getDuration());
                        showRecordingUI(true);
                        // 调起录音初始状态的提示
                        PromtHelper.voiceRecordingPromt(parentActivity);
                        // 同时开启最长录制时间限制倒计时
                        startupMaxTimeDelayer();
                    }

                    @Override
                    public Boolean doInBackground(Object... pParams)
                    {
                        try
                        {
                            // 录音文件保存路径
                            String aVoicePath = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(parentActivity)
                                    + SendVoiceHelper.constructVoiceFileName(UploadPVoiceHelper.TEMP_VOICE_FILE_NAME_PREFIX+System.currentTimeMillis());

                            // 开启录音
                            voiceRecorderWrapper.start(aVoicePath);
                            // Only this path returns true; an exception while building the path or
                            // starting the recorder is logged and yields false.
                            return true;
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "\u5f00\u542f\u5f55\u97f3\u65f6\u51fa\u9519\u4e86\uff1a"+e.getMessage(), e);
                        }
                        return false;
                    }

                    @Override
                    public void onPostExecute(Boolean pResult)
                    {
                        // doInBackground never returns null, so this branch runs only when
                        // starting failed; it disarms the delayer that onPreExecute armed and
                        // hides the popup before the dialog.
                        if(pResult != null && !pResult)
                        {
                            stopMaxTimeDelayer();
                            showRecordingUI(false);

                            MainDialog.Builder builder = new MainDialog.Builder(parentActivity);
                            builder.setTitle(StringUtils.getString(R.string.general_prompt));
                            builder.setMessage(parentActivity.getString(R.string.main_more_profile_pvoice_upload_startfaild));
                            builder.setPositiveButton(StringUtils.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 将录音内容取消（把临时文件删除）
                                    stop(true);
                                    // 关闭UI
                                    closeUI();

                                    // The stop(true) above deletes any file the recorder reports
                                    // before the dialog closes.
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
        // The request is asynchronous, so start returns before any recording begins.
        permissionUtils.request();

    }
    /**
     * 停止录音。
     *
     * @param canceled 停止录音的同时是否删除录音文件
     * @return 录音文件的完整路径
     */
    public String stop(boolean canceled)
    {
        // Besides stopImpl, this always hides the popup and resets the shown duration to 0, even
        // when nothing was recording.
        String tempVoicePath = stopImpl(canceled);
        showRecordingUI(false);
        SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, viewDuration, 0L);
        return tempVoicePath;
    }

    /**
     * 处理文件上传。录音文件通过发送前检查后被调用，在此实现具体的上传逻辑。
     *
     * @param serverPilePath 要上传的语音文件路径。
     */
    public abstract void processUploadImpl(String serverPilePath);
}
