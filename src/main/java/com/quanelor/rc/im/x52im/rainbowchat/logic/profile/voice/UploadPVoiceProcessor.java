/*
 * Runs the pre-send check on a recorded voice file and, only when it passes, plays a send prompt
 * and hands the checked file name to the subclass's processUpload. The check is
 * SendVoiceProcessor.beforeSend, with UploadPVoiceHelper.MIN_DURATION_FOR_SEND as the minimum
 * duration, and its observer supplies the file name.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice;

import android.content.Context;

import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 语音文件的上传处理类。
 * 相关的控件（如：发送、取消按钮等）及业务回调请参考
 * {@link UploadPVoiceWrapper}。
 *
 * @see UploadPVoiceWrapper
 */
public abstract class UploadPVoiceProcessor
{
    private static final String TAG = UploadPVoiceProcessor.class.getSimpleName();

    /** 本地临时录音文件 */
    private String tempVoicePath = null;
    /** 本地临时录音文件录制时长 */
    private long duration = 0;
    /** 上下文对象 */
    private Context context = null;

    /**
     * Set only by the beforeSend observer and null at the start, so if beforeSend returns true
     * without calling update, processUpload receives null.
     */
    private String processedFileName = null;

    /**
     * 构造方法。
     *
     * @param context Context
     * @param tempVoicePath 本地临时录音文件
     * @param duration 本地临时录音文件录制时长
     */
    public UploadPVoiceProcessor(Context context, String tempVoicePath, long duration)
    {
        this.context = context;
        this.tempVoicePath = tempVoicePath;
        this.duration = duration;
    }

    /**
     * 正式发送本地语音文件：先检查录音文件是否满足发送条件，通过后
     * 调用{@link #processUpload(String)}执行文件上传动作。
     */
    public void doSend()
    {
        // 只有通过发送前的检查才会进入上传逻辑
        if(SendVoiceProcessor.beforeSend(this.context, this.tempVoicePath, this.duration,
                        UploadPVoiceHelper.MIN_DURATION_FOR_SEND, new Observer(){
            @Override
            public void update(Observable observable, Object data)
            {
                processedFileName = (String)data;
            }}))
        {
            // The prompt plays before processUpload is called, so it sounds whatever the upload
            // later does.
            PromtHelper.voiceSendPromt(this.context);
            processUpload(processedFileName);
        }
    }

    /**
     * 执行具体的语音文件上传逻辑。
     * 你需要在此方法里实现与项目业务相关的文件上传逻辑。
     *
     * @param processedFileName 要发送的满足条件的语音文件路径
     */
    public abstract void processUpload(String processedFileName);
}
