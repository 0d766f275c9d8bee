/*
 * Bottom-anchored dialog with a transparent window that records a voice clip through an
 * UploadPVoiceWrapper and hands the saved path to the subclass's processUploadVoice. The wrapper
 * is created in onCreate, which super.show() reaches, and show() then starts it. Both hide and
 * dismiss stop it with stop(false), and the wrapper's closeUI hides this dialog.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.quanelor.rc.im.R;

/**
 * 录制并上传个人语音的对话框。
 */
public abstract class UploadPVoiceDialog extends AppCompatDialog
{
	private static final String TAG = UploadPVoiceDialog.class.getSimpleName();
	
	private Activity parentActivity = null;
	
	public UploadPVoiceWrapper sendVoiceWrapper = null;

	public UploadPVoiceDialog(Activity context)
	{
		super(context);
		this.parentActivity = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置dialog内默认布局为透明（可以实现背景阴影效果等）
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().setGravity(Gravity.BOTTOM);

		// 初始化UI
		init();
	}

	/**
	 * 初始化UI相关。
	 */
	private void init()
	{
		// 初始化UI相关
		initViews();
		// 初始化事件监听
		initListeners();
	}

	@Override
	public void dismiss()
	{
		// 停止可能还未完成的语音录制事件
		if (this.sendVoiceWrapper != null)
			this.sendVoiceWrapper.stop(false);

		super.dismiss();
	}
	
	/**
	 * Unlike dismiss, the window is hidden before recording stops, and the dialog object stays for
	 * the activity to reuse.
	 */
	@Override
	public void hide()
	{
		// 关闭对话框
		super.hide();

		// 停止可能还未完成的语音录制事件
		if (this.sendVoiceWrapper != null)
			this.sendVoiceWrapper.stop(false);
	}

	@Override
	public void show()
	{
		super.show();

		// 对话框显示后开始录音（录音组件在 super.show() 触发的 onCreate 中建立）
		this.sendVoiceWrapper.start();
	}

	public void initViews()
	{
		// 设置布局文件
		setContentView(R.layout.main_more_profile_pvoice_recording_popup);

		// 忽略点击外部关闭
		this.setCanceledOnTouchOutside(false);
		
		// The wrapper finds its views in this dialog's layout, so setContentView must run first.
		this.sendVoiceWrapper = new UploadPVoiceWrapper(this.parentActivity)
		{
			@Override
			public View findViewById(int idResId) {
				return UploadPVoiceDialog.this.findViewById(idResId);
			}

			@Override
			public void processUploadImpl(String voiceSavedPath) {
				processUploadVoice(voiceSavedPath);
			}

			@Override
			public void closeUI() {
				UploadPVoiceDialog.this.hide();
			}
			
		};
	}
	
	public void initListeners()
	{
	}
	
	public abstract void processUploadVoice(String voiceSavedPath);

}
