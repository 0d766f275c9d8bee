/*
 * Shows a voice-recording popup on a transparent window pinned to the bottom of the screen, and
 * hands recording to a SendVoiceWrapper built when the dialog is first created. The wrapper finds
 * its views through this dialog and closes the UI by hiding it. Showing the dialog starts the
 * wrapper, while hiding or dismissing it stops the wrapper.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.quanelor.rc.im.R;

public class SendVoiceDialog extends AppCompatDialog
{
	private final static String TAG = SendVoiceDialog.class.getSimpleName();

	private Activity parentActivity = null;
	private String friendUid = null;
	private String usedFor = "";
	public SendVoiceWrapper sendVoiceWrapper = null;
	
	public SendVoiceDialog(Activity parentActivity, String friendUid, String usedFor)
	{
		super(parentActivity);

		this.parentActivity = parentActivity;
		this.friendUid = friendUid;
		this.usedFor = usedFor;
	}

	private void init()
	{
		initViews();
		initListeners();
	}

	@Override
	public void dismiss()
	{
		sendVoiceWrapper.stop(false);
		super.dismiss();
	}

	@Override
	public void hide()
	{
		super.hide();
		sendVoiceWrapper.stop(false);
	}

	public void initViews()
	{
		setContentView(R.layout.chatting_list_view_voice_recording_popup);
		
		setCanceledOnTouchOutside(false);

		// The anonymous wrapper resolves views against this dialog's content, so it must be built
		// after setContentView above.
		sendVoiceWrapper = new SendVoiceWrapper(this.parentActivity, this.friendUid, this.usedFor)
		{
			@Override
			public View findViewById(int id)
			{
				return SendVoiceDialog.this.findViewById(id);
			}
			
			@Override
			public void closeUI()
			{
				SendVoiceDialog.this.hide();
			}
		};
	}

	public void initListeners()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.BOTTOM);

		init();
	}

	@Override
	public void show()
	{
		// On the first call super.show runs onCreate, so the wrapper exists before start is
		// called.
		super.show();

		sendVoiceWrapper.start();
	}
}
