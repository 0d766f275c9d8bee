/*
 * Builds and shows a confirmation dialog for sending a contact card. It inflates the form and
 * fills in the recipient name, the recipient id and the card's nickname. Subclasses supply the
 * avatar and the button behavior through four abstract hooks. On 发送 the typed note goes to
 * doClickOK, then the edit view goes to afterClickOK, and then the dialog is dismissed; cancel
 * only calls doClickCancel.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;

/**
 * 用户选择结果确认框（具体的交互操作由子类实现）。
 */
public abstract class UserChooseResultConfirm {
	/** 构造方法：构建并显示发送名片的确认框。 */
	public UserChooseResultConfirm(Activity formContext, String toUserName, String toUserId, final ContactMeta cm) {
		// With a non-null root, LayoutInflater attaches the form to that view and returns the
		// root. If the LinearLayout id is not found, the inflated form itself is returned.
		View layout = formContext.getLayoutInflater().inflate(R.layout.chatting_send_contact_confirm_form, (LinearLayout)formContext.findViewById(R.id.chatting_send_contact_confirm_form_LL));


		// The subclass's loadHeadIcon fills this view while this constructor is still running,
		// before any subclass field initializers have executed.
		ImageView fileToAvatarView = (ImageView) layout.findViewById(R.id.chatting_send_contact_confirm_form_toImageView);
		final TextView fileToNameView = (TextView) layout.findViewById(R.id.chatting_send_contact_confirm_form_toNameView);
		final TextView fileToIdView = (TextView) layout.findViewById(R.id.chatting_send_contact_confirm_form_toIdView);
		final TextView contactNickNameView = (TextView) layout.findViewById(R.id.chatting_send_contact_confirm_form_contactNickNameView);
		final EditText toSayView = (EditText) layout.findViewById(R.id.chatting_send_contact_confirm_form_toSayEdit);
		
		//加载头像
		loadHeadIcon(fileToAvatarView);
		//初始化数据
		fileToNameView.setText(toUserName);
		fileToIdView.setText("ID: "+toUserId);
		contactNickNameView.setText(cm.getNickName());

		DialogInterface.OnClickListener onOkBtnConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String str_sayto = toSayView.getText().toString();

				//交给子类去执行
				doClickOK(str_sayto);

				afterClickOK(toSayView);

				// Dismiss comes after both hooks. The cancel handler does not dismiss the dialog
				// itself.
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener onCancelBtnConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//交给子类去执行
				doClickCancel(toSayView);
			}
		};

		//构建确认框
		MainDialog.Builder builder = new MainDialog.Builder(formContext);
		builder.setTitle(null);
		builder.setView(layout);
		builder.setPositiveButton("发送", onOkBtnConfirm);
		builder.setNegativeButton(formContext.getResources().getString(R.string.general_cancel), onCancelBtnConfirm);
		// build returns an Optional, so nothing is shown when it is empty.
		builder.build().ifPresent(MainDialog::show);
	}

	public abstract void afterClickOK(EditText toSayView);

	/**
	 * 用户点击发送按钮后的处理，由子类实现。
	 *
	 * @param txtTotSay 用户输入的附言
	 */
	public abstract void doClickOK(String txtTotSay);

	public abstract void doClickCancel(EditText txtTotSay);

	public abstract void loadHeadIcon(ImageView fileToAvatarView);
}
