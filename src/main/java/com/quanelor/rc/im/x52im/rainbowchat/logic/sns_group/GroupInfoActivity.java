/*
 * Shows one group's details and lets the local user edit them, change per-group chat settings,
 * invite friends, leave the group, dismiss it or hand it over. The group arrives in the launching
 * intent and is copied through JSON into a CustomGroupEntity held in groupInfoForInit. Every
 * screen refresh reads from that object. Server edits, quitting and dismissing all run through
 * BaseDataEditAsyncTask: it posts in the background, and on a "1" result it updates
 * groupInfoForInit, the local group list and the screen. The member and owner-transfer screens are
 * opened for a result, and their replies also rewrite groupInfoForInit before refreshDatas runs.
 * Two RxJava disposables track the async user lookups and are released in onDestroy.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.IMClientManager;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import kotlin.Triple;

import unnamed.FileSizeFormatter;
import unnamed.GroupIdValidator;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import java8.util.Optional;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 群信息（群资料详细界面）群信息显示页面、群姓名设置、群聊消息提示音开关等控制。
 */
public class GroupInfoActivity extends DataLoadableActivity {
	/**
	 * Used as the log tag by the error callbacks and by onActivityResult for unknown request
	 * codes.
	 */
	private static String TAG = GroupInfoActivity.class.getSimpleName();

	// 群主才能使用的按钮才显示
	private ViewGroup layoutOwnerBtns;
	// 非群主能使用的按钮才显示
	private ViewGroup layoutmemberBtns;

	// 群名称
	private TextView viewGroupName = null;
	// 群主
	private TextView viewOwnerName = null;
	// 本人在本群中的昵称
	private TextView viewNickNameInGroup = null;
	/**
	 * Shows the notice text, or a gray placeholder when the notice is blank.
	 */
	private TextView viewNotice;
	/**
	 * Shows the member count followed by "人".
	 */
	private TextView viewMembers;

	// 群名称
	private Button btnClickGroupName = null;
	// 群主
	private Button btnClickOwner = null;
	// 本人在本群中的昵称
	private Button btnClickNickNameInGroup = null;
	/**
	 * Clickable row that opens the notice dialog, which can be edited by the owner and is
	 * read-only for others.
	 */
	private ViewGroup layoutNotice;
	// 查看全部群成员
	private Button btnClickMembers;
	/**
	 * Opens the friend picker; the chosen users are invited through the server.
	 */
	private Button btnClickInviteToGroup;

	/**
	 * Clicking the whole row flips msgToneChkBox. The checkbox listener does the saving.
	 */
	private Button btnClickMsgTone=null;
	/**
	 * Flips alwaysTopChkBox; pinning happens in that checkbox's listener.
	 */
	private Button btnClickAlwaysTop=null;
	/**
	 * Flips showNickChkBox; the preference is written by that checkbox's listener.
	 */
	private Button btnClickShowNick=null;

	// 当前群成员提示音提示开关
	private CheckBox msgToneChkBox = null;
	// 聊天界面置顶开关
	private CheckBox alwaysTopChkBox = null;
	// 消息中是否显示昵称开关
	private CheckBox showNickChkBox = null;

	/**
	 * Hidden together with the member buttons when a non-empty group id fails GroupIdValidator.
	 */
	private FrameLayout frameInviteToGroup;

	// 转让群主按钮
	private Button btnTransferGroup;
	// 解散群按钮
	private Button btnDismissGroup;
	// 退出群按钮
	private Button btnExitGroup;

	/**
	 * Subscription for the last notice editor's name and avatar. It is reassigned each time the
	 * notice dialog opens, disposed once a result or error arrives, and disposed again in
	 * onDestroy if still live.
	 */
	private Disposable baseUserDataDisposable;

	/**
	 * Holds the most recent owner-name lookup.
	 */
	private Disposable ownerNameDisposable;

	/**
	 * Action codes are passed as params[0] to BaseDataEditAsyncTask. onPostExecuteImpl compares
	 * the first three as the literals 0, 1 and 2, so these values must not change.
	 */
	private final static int IS_CHANGE_GROUP_NAME=0;
	private final static int IS_CHANGE_MY_NICKNAME_IN_GROUP=1;
	private final static int IS_CHANGE_GROUP_NOTICE =2;
	// 退群操作
	private final static int OPR_QUIT_GROUP = 3;
	// 解散群操作
	private final static int OPR_DISMISS_GROUP = 4;

	/**
	 * 封装传入进来的数据。
	 */
	private CustomGroupEntity groupInfoForInit = null;


	/**
	 * 带群管理员标记的群信息实体。
	 */
	public static class CustomGroupEntity extends GroupEntity{
		/** 自己是否该群的群管理员。 */
		public int is_admin;

		/**
		 * Lets a subclass refuse equality. Because equals calls it on the other object, a
		 * CustomGroupEntity never equals a different subclass instance that overrides this.
		 */
		public boolean canEqual(Object other) {
			return other instanceof CustomGroupEntity;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof CustomGroupEntity)) return false;
			CustomGroupEntity other = (CustomGroupEntity) o;
			if (!other.canEqual(this)) return false;
			if (!super.equals(o)) return false;
			// Equal only when the inherited GroupEntity fields match and both hold the same
			// is_admin.
			return this.getIs_admin() == other.getIs_admin();
		}

		@Override
		public int hashCode() {
			// Mixes is_admin into the inherited hash. For example, a super hash of 10 with
			// is_admin 1 gives 10*59+1 = 591, so objects that are equal still hash alike.
			int PRIME = 59;
			int result = super.hashCode();
			result = (result*PRIME) + this.getIs_admin();
			return result;
		}

		public int getIs_admin() {
			return this.is_admin;
		}

		public void setIs_admin(int is_admin) {
			this.is_admin = is_admin;
		}

		@Override
		public String toString() {
			// Prints only is_admin; none of the inherited group fields appear.
			return "GroupInfoActivity.CustomGroupEntity(is_admin=" + this.getIs_admin() + ")";
		}
	}

	/**
	 * 修改个人在本群中的昵称
	 */
	private void showEditNickNameInGroupDialog(View v) {
		// Builds a dialog whose text field is pre-filled with the current in-group nickname.
		// Saving submits the new nickname through BaseDataEditAsyncTask.
		LayoutInflater factory = getLayoutInflater();// 从当前Activity获得Inflater
		final View textEntryView = factory.inflate(R.layout.groupchat_groupinfo_edit_nickname_in_group, (LinearLayout) this.findViewById(R.id.groupchat_groupinfo_edit_nickname_in_group_LL));
		final EditText nicknameInGroupView = (EditText) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView);
		nicknameInGroupView.setText(groupInfoForInit.getNickname_ingroup());

		MainDialog.Builder builder = new MainDialog.Builder(this);
		builder.setTitle("\"我\"的群昵称");
		builder.setView(textEntryView);
		builder.setPositiveButton($$(R.string.general_save),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Submits only when a user is logged in, the stored nickname is non-null, and it
				// differs from the trimmed input. Otherwise nothing is sent and dismiss is not
				// called.
				if (UserInfoData.getUserId() != null
						&& groupInfoForInit.getNickname_ingroup()!=null && !groupInfoForInit.getNickname_ingroup().equals(nicknameInGroupView.getText().toString().trim()))
				{
					// Argument order must match the IS_CHANGE_MY_NICKNAME_IN_GROUP branch of
					// doInBackground: new nickname, group id, user uid.
					new BaseDataEditAsyncTask().execute(IS_CHANGE_MY_NICKNAME_IN_GROUP, nicknameInGroupView.getText().toString(), groupInfoForInit.getG_id(), UserInfoData.getUserId());

					dialog.dismiss();
				}
			}
		});
		builder.setNeutralButton($$(R.string.general_cancel), null);
		// build returns an Optional, so the dialog is shown only when one was created.
		builder.build().ifPresent(MainDialog::show);
	}

	/**
	 * Success callback for the owner-name lookup started in refreshToView. The throws clause lets
	 * it sit inside an RxJava consumer lambda.
	 */
	private void setOwnerName(String ownerName) throws Throwable {
		viewOwnerName.setText(ownerName);
	}

	/**
	 * 本地用户是否为群主？
	 * <p>
	 * 提示：该方法不会去执行网络请求，只会比对本地的数据来获得结果。
	 *
	 * @return 如果是群主，则返回true，否则返回false
	 */
	private boolean localUserIsGroupOwner() {
		// Compares the stored owner uid against the local user through GroupsProvider, using only
		// local data.
		return GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid());
	}

	/** 刷新界面上按钮的可见性。 */
	private void refreshButtonsVisible() {
		// 群主才能执行的操作按钮
		if (localUserIsGroupOwner()) {
			// The owner sees the owner-only buttons (transfer, dismiss) and not the exit button;
			// everyone else sees the reverse.
			this.layoutOwnerBtns.setVisibility(View.VISIBLE);
			this.layoutmemberBtns.setVisibility(View.GONE);
		} else {
			this.layoutOwnerBtns.setVisibility(View.GONE);
			this.layoutmemberBtns.setVisibility(View.VISIBLE);
		}

		// 群ID校验不通过时，隐藏邀请入群和非群主按钮
		if(!TextUtils.isEmpty(groupInfoForInit.getG_id()) && !GroupIdValidator.isValid(groupInfoForInit.getG_id())){
			// This check runs after the owner/member split, so an invalid id hides the member
			// buttons even for a non-owner. An empty id skips the check entirely.
			frameInviteToGroup.setVisibility(View.GONE);
			layoutmemberBtns.setVisibility(View.GONE);
		}
	}

	/** 刷新界面数据。
	 *
	 * 当“群主转让”等设置之后需要调用本方法来刷新界面。 */
	private void refreshDatas() {
		// Button visibility is set before the data is painted, because refreshToView also reads
		// the owner state for the members button label.
		this.refreshButtonsVisible();
		this.refreshToView(groupInfoForInit);
	}

	/**
	 * Takes the first element parsed from the intent and round-trips it through Gson, turning
	 * whatever entity type arrived into a CustomGroupEntity. is_admin stays 0 unless the JSON
	 * carries that field.
	 */
	@Override
	public void initDataFromIntent() {
		// 解析出传过来的群信息
		Object groupInfo = IntentFactory.parseGroupInfoIntent(this.getIntent()).get(0);
		// 经JSON转成CustomGroupEntity
		groupInfoForInit = GsonUtils.fromJson(GsonUtils.toJson(groupInfo), CustomGroupEntity.class);
	}

	@Override
	public void initViews(Bundle paramBundle) {
		customeTitleBarResId = R.id.groupchat_groupinfo_title_bar;
		setContentView(R.layout.groupchat_groupinfo);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBar(Color.parseColor("#ededed"),this);

		// 群名称按钮
		btnClickGroupName = (Button)findViewById(R.id.groupchat_groupinfo_groupNameBtn);
		// 群名称显示框
		viewGroupName = (TextView)findViewById(R.id.groupchat_groupinfo_groupName_text);
		// 群主按钮
		btnClickOwner = (Button)findViewById(R.id.groupchat_groupinfo_ownerBtn);
		// 群主名称显示框
		this.viewOwnerName = (TextView)findViewById(R.id.groupchat_groupinfo_ownerName_text);
		// 本人在本群中的昵称
		btnClickNickNameInGroup = (Button)findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn);
		// 本人在本群中的昵称显示框
		this.viewNickNameInGroup = (TextView)findViewById(R.id.groupchat_groupinfo_nickNameInGroup_text);
		// 群聊天消息提示音开关
		btnClickMsgTone = (Button)findViewById(R.id.groupchat_groupinfo_msgNoPromtBtn);
		// Checked means the message tone is muted, which is the inverse of the stored preference.
		this.msgToneChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_msgNoPromt_switch);
		// 群聊天界面置顶开关
		this.btnClickAlwaysTop= (Button)findViewById(R.id.groupchat_groupinfo_topBtn);
		this.alwaysTopChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_top_switch);
		// 群聊天消息中是否显示成员昵称开关
		this.btnClickShowNick = (Button)findViewById(R.id.groupchat_groupinfo_showNickBtn);
		this.showNickChkBox = (CheckBox)findViewById(R.id.groupchat_groupinfo_showNick_switch);
		// 群公告
		layoutNotice = (ViewGroup) findViewById(R.id.groupchat_groupinfo_notice_LL);
		viewNotice = (TextView) findViewById(R.id.groupchat_groupinfo_noticeView);
		// 查看全部群成员
		this.btnClickMembers = (Button) findViewById(R.id.groupchat_groupinfo_membersBtn);
		this.viewMembers = (TextView) findViewById(R.id.groupchat_groupinfo_members_count);
		this.btnClickInviteToGroup = (Button)findViewById(R.id.groupchat_groupinfo_inviteBtn);

		// 邀请好友按钮frame
		this.frameInviteToGroup = (FrameLayout)findViewById(R.id.groupchat_groupinfo_invite);
		// 群主专用按钮frame
		this.layoutOwnerBtns = (ViewGroup) findViewById(R.id.groupchat_groupinfo_ownerBtns_ll);
		// 非群主可用按钮frame
		this.layoutmemberBtns = (ViewGroup) findViewById(R.id.groupchat_groupinfo_memberBtns_ll);
		// 转让群主按钮
		this.btnTransferGroup = (Button) findViewById(R.id.groupchat_groupinfo_invite_transferBtn);
		// 解散群按钮
		this.btnDismissGroup = (Button) findViewById(R.id.groupchat_groupinfo_invite_dismissBtn);
		// 退出群按钮
		this.btnExitGroup = (Button) findViewById(R.id.groupchat_groupinfo_invite_exitGroupBtn);

		// 根据身份刷新按钮的可见性
		this.refreshButtonsVisible();

		setTitle("查看群信息");

		// Loading on create is switched off, so the intent data is painted directly instead of
		// going through queryData, which returns null.
		setLoadDataOnCreate(false);
		this.refreshToView(groupInfoForInit);
	}

	@Override
	public void initListeners() {
		// Opens the owner's profile through the navigation provider, passing the owner uid under
		// the "id" key.
		this.btnClickOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看群主的个人资料
				Bundle bundle = new Bundle();
				bundle.putString("id",groupInfoForInit.getG_owner_user_uid());
				ProviderUtils.getNavigationProvider().navigateWithName(bundle, "personInfo");
			}
		});

		// 群聊天消息提示音开关
		this.btnClickMsgTone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setChecked fires the change listener below, so the row click and a direct
				// checkbox tap both persist the setting.
				msgToneChkBox.setChecked(!msgToneChkBox.isChecked());
			}
		});
		this.msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Inverted mapping: checked stores tone open = false, unchecked stores true.
				if(isChecked)
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, false, groupInfoForInit.getG_id());
				else
					PreferencesToolkits.setGroupMsgToneOpen(GroupInfoActivity.this, true, groupInfoForInit.getG_id());
			}
		});

		// 群聊天界面置顶开关
		this.btnClickAlwaysTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alwaysTopChkBox.setChecked(!alwaysTopChkBox.isChecked());
			}
		});
		this.alwaysTopChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAlwaysTopNow(isChecked);
			}

			// 设置置顶状态，提醒不存在时先在本地添加一条
			private void setAlwaysTopNow(boolean alwaysTopStatus){
				// With no alarms provider the method returns early, and the checkbox state is not
				// saved anywhere.
				AlarmsProvider alarmsProvider = Const.getIMClientManager().getAlarmsProvider();
				if(alarmsProvider == null)
					return;

				// Looks up this group's existing alarm entry by group id.
				AlarmDto alarm = alarmsProvider.getAlarmDto(9, groupInfoForInit.getG_id());
				if(alarm == null){
					// When no entry exists yet, a local one is added with a placeholder hint text
					// so that there is something to pin.
					alarm = AlarmsProvider.addAGroupChatMsgAlarmForLocal(GroupInfoActivity.this, 0, groupInfoForInit.getG_id(), groupInfoForInit.getG_name(), "点此随时可开始群聊。");
				}

				// Applies or clears pinning on the found or newly added alarm.
				alarmsProvider.setAlwaysTop(GroupInfoActivity.this, alwaysTopStatus, alarm);
			}
		});

		// 群聊天消息中是否显示成员昵称开关
		this.btnClickShowNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNickChkBox.setChecked(!showNickChkBox.isChecked());
			}
		});
		this.showNickChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored as-is: checked means nicknames are shown in this group's messages.
				PreferencesToolkits.setGroupShowNick(GroupInfoActivity.this, isChecked, groupInfoForInit.getG_id());
			}
		});

		this.btnClickGroupName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不是群主
				if (!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()))
				{
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主可以修改群名称!", WidgetUtils.ToastType.WARN);
					return;
				} else {
					LayoutInflater factory = LayoutInflater.from(GroupInfoActivity.this);//提示框
					View textEntryView = factory.inflate(R.layout.groupchat_groupinfo_edit_gname, null);
					final MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
					builder.setView(textEntryView);
					builder.setTitle("群名称");
					final EditText gname = (EditText) textEntryView.findViewById(R.id.groupchat_groupinfo_edit_gnameView);
					gname.setText(groupInfoForInit.getG_name());
					builder.setPositiveButton("保存", (dialog, which) -> {
						// An empty name only shows a toast. A name equal to the current one after
						// trimming sends nothing. dismiss is called only after a submit.
						if (FileSizeFormatter.isEmpty(gname.getText().toString()))
						{
							Toast.makeText(GroupInfoActivity.this, "群名称不能为空!", Toast.LENGTH_LONG).show();
						} else if(!groupInfoForInit.getG_name().equals(gname.getText().toString().trim()))
						{
							// Argument order matches the IS_CHANGE_GROUP_NAME branch: new name,
							// group id, user uid, my nickname in the group.
							new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NAME, gname.getText().toString(), groupInfoForInit.getG_id(), UserInfoData.getUserId(), GroupsProvider.getMyNickNameInGroupEx(GroupInfoActivity.this, groupInfoForInit.getG_id()));

							dialog.dismiss();
						}
					});
					builder.setNeutralButton("取消", (dialog, which) -> dialog.dismiss());
					Optional<MainDialog> optional = builder.build();

					if (optional.isPresent()) {
						MainDialog dialog = optional.get();
						dialog.show();
					}

				}
			}
		});

		this.btnClickNickNameInGroup.setOnClickListener((v)->{
			showEditNickNameInGroupDialog(v);
		});

		this.layoutNotice.setOnClickListener(new View.OnClickListener() {
			// Fills the editor row from the lookup result. When the Triple's third item is null,
			// the cached avatar is loaded at 90x90 instead. The first item is the display name.
			// The subscription is disposed after this single result.
			private void showNoticeLastEditor(ImageView lastEditAvatarView, TextView lastEditNameView, Triple userBaseData) throws Throwable {
				if (userBaseData.getThird() == null) {
					new ShowUserAvatar(GroupInfoActivity.this, groupInfoForInit.getG_notice_updateuid(),
							lastEditAvatarView, true, 90, 90).showCahedAvatar();
				} else {
					lastEditAvatarView.setImageBitmap((Bitmap) userBaseData.getThird());
				}
				lastEditNameView.setText((CharSequence) userBaseData.getFirst());

				if (baseUserDataDisposable != null) {
					baseUserDataDisposable.dispose();
				}
			}

			// Logs the failure and releases the subscription so it is not held until onDestroy.
			private void onNoticeLoadError(Throwable throwable) throws Throwable {
				android.util.Log.e(TAG, throwable.toString());
				if (baseUserDataDisposable != null) {
					baseUserDataDisposable.dispose();
				}
			}

			@Override
			public void onClick(View v) {
				// 不是群主且还没有公告
				if (!GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()) && FileSizeFormatter.isEmpty(groupInfoForInit.getG_notice())) {
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主可以编辑群公告!", WidgetUtils.ToastType.WARN);
				} else {
					LayoutInflater factory = getLayoutInflater();// 从当前Activity获得Inflater
					final View groupNotice = factory.inflate(R.layout.groupchat_groupinfo_edit_notice,
							(LinearLayout) findViewById(R.id.groupchat_groupinfo_edit_notice_LL));

					ViewGroup editUpdateUserInfo = (ViewGroup) groupNotice.findViewById(R.id.groupchat_groupinfo_edit_notice_updateUserInfo_LL);
					ImageView lastEditAvatarView = (ImageView) groupNotice.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditAvatarView);
					TextView lastEditNameView = (TextView) groupNotice.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditNameView);
					TextView lastEditTimeView = (TextView) groupNotice.findViewById(R.id.groupchat_groupinfo_edit_notice_lastEditTimeView);

					final EditText noticeEdit = (EditText)groupNotice.findViewById(R.id.groupchat_groupinfo_edit_noticeView);

					boolean isGroupOwner = GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid());
					// With no updater uid the editor row is hidden. Otherwise the time text is set
					// at once, while the name and avatar arrive later through the subscription.
					if (FileSizeFormatter.isEmpty(groupInfoForInit.getG_notice_updateuid())) {
						editUpdateUserInfo.setVisibility(View.GONE);
					} else {
						baseUserDataDisposable = ProviderUtils.getUserInfoProvider().getUserBaseDataAsync( groupInfoForInit.getG_notice_updateuid()).subscribe((userBaseDataBean) -> showNoticeLastEditor(lastEditAvatarView, lastEditNameView, userBaseDataBean), e -> onNoticeLoadError(e));
						lastEditTimeView.setText(groupInfoForInit.getG_notice_updatetime());
					}

					// 只有群主可以编辑公告内容
					noticeEdit.setEnabled(isGroupOwner);
					// Owners get a Save button; others get only Cancel on the same disabled view.
					noticeEdit.setText(groupInfoForInit.getG_notice());

					if (isGroupOwner) {
						MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
						builder.setTitle("群公告");
						builder.setView(groupNotice);
						builder.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Sends only when a user is logged in, the stored notice is
								// non-null, and the trimmed input differs from it. The argument
								// order here is content, user uid, group id, which differs from
								// the name and nickname edits.
								if (UserInfoData.getUserId() != null
										&& groupInfoForInit.getG_notice() != null && !groupInfoForInit.getG_notice().equals(noticeEdit.getText().toString().trim())) {
									new BaseDataEditAsyncTask().execute(IS_CHANGE_GROUP_NOTICE, noticeEdit.getText().toString(), UserInfoData.getUserId(), groupInfoForInit.getG_id());
									dialog.dismiss();
								}
							}
						});
						builder.setNeutralButton($$(R.string.general_cancel), null);
						builder.build().ifPresent(MainDialog::show);
					} else {
						MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
						builder.setTitle("群公告");
						builder.setView(groupNotice);
						builder.setNeutralButton($$(R.string.general_cancel), null);
						builder.build().ifPresent(MainDialog::show);
					}
				}
			}
		});

		this.btnClickMembers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the member list in mode 1. The reply to request 1007 carries the new
				// member count back to onActivityResult.
				Intent in = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this
						, 1
						, groupInfoForInit.getG_id()
						, GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(in, 1007);
			}
		});

		this.btnClickInviteToGroup.setOnClickListener(new View.OnClickListener() {

			// Turns one picked user into a member entity for this group, skipping the local user
			// so no one can invite themselves.
			private void addAlarmUserToList(ArrayList<GroupMemberEntity> list, ISelectUserProvider.Alarm alarm) {
				// 不允许选择自己哦
				if(alarm.getId().equals(UserInfoData.getUserId()))
					return;

				GroupMemberEntity friendToGroupMember = new GroupMemberEntity();
				friendToGroupMember.setG_id(groupInfoForInit.getG_id());
				friendToGroupMember.setNickname_ingroup(alarm.getName());
				friendToGroupMember.setNickname(alarm.getName());
				friendToGroupMember.setUser_uid(alarm.getId());

				list.add(friendToGroupMember);
			}

			private void submitInviteToGroup(ArrayList<ArrayList<String>> datas) {
				HttpRestHelper.submitInviteToGroupToServer(UserInfoData.getUserId(), GroupsProvider.getMyNickNameInGroupEx(GroupInfoActivity.this, groupInfoForInit.getG_id()), groupInfoForInit.getG_id(), datas);
			}

			@Override
			public void onClick(View v) {
				// Observes the picker result with this activity as the owner. A null or empty
				// selection does nothing.
				ProviderUtils.getSelectUserProvider().selectUser().observe(GroupInfoActivity.this,(selectUserList)->{
					if (selectUserList != null && !selectUserList.isEmpty()) {
						ArrayList<GroupMemberEntity> selectedFriendList = new ArrayList<GroupMemberEntity>();
						StreamSupport.stream(selectUserList).forEach((alarm)->addAlarmUserToList(selectedFriendList,alarm));

						// inviteToDatas的结构：{{群id, 用户uid, 昵称}, ...}
						ArrayList<ArrayList<String>> inviteToDatas = new ArrayList<ArrayList<String>>();
						// Each invite entry is a list of [group id, user uid, nickname], where the
						// nickname is the picked user's name.
						StreamSupport.stream(selectedFriendList).forEach((groupMemberEntity)->{
							ArrayList<String> sendForInviteToGroup = new ArrayList<>();
							sendForInviteToGroup.add(groupMemberEntity.getG_id());
							sendForInviteToGroup.add(groupMemberEntity.getUser_uid());
							sendForInviteToGroup.add(groupMemberEntity.getNickname());
							inviteToDatas.add(sendForInviteToGroup);
						});

						// The server call runs on a pooled background thread. Its result is not
						// reported back to this screen.
						ThreadUtils.getCachedPool().submit(() -> submitInviteToGroup(inviteToDatas));
					}
				});
			}
		});

		this.btnExitGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
				builder.setTitle($$(R.string.general_prompt));
				builder.setMessage("一旦退群，与此群有关的聊天记录都会被删除，确认退群吗？");
				builder.setPositiveButton($$(R.string.general_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 群主不可以退群
						if(!localUserIsGroupOwner())
						{
							// Only the action code is passed; doInBackground builds the request
							// from groupInfoForInit and the logged-in user.
							new BaseDataEditAsyncTask().execute(OPR_QUIT_GROUP);
							dialog.dismiss();
						}
						else
						{
							WidgetUtils.showToast(GroupInfoActivity.this, "您是本群群主，请使用\"解散本群\"!", WidgetUtils.ToastType.WARN);
						}

					}
				});
				builder.setNeutralButton($$(R.string.general_cancel), null);
				builder.build().ifPresent(MainDialog::show);

			}
		});

		this.btnDismissGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 群主才可以解散群
				if(!localUserIsGroupOwner())
				{
					WidgetUtils.showToast(GroupInfoActivity.this, "只有群主才能解散群!", WidgetUtils.ToastType.WARN);
					return;
				}

				// With no logged-in user the button silently does nothing.
				if (UserInfoData.getUserId() != null) {
					MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
					builder.setTitle($$(R.string.general_prompt));
					builder.setMessage("一旦解散群，所有与此群有关的记录都会被删除，确认解散吗？");
					builder.setPositiveButton($$(R.string.general_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Argument order matches the OPR_DISMISS_GROUP branch: user uid, my
							// nickname, group id.
							new BaseDataEditAsyncTask().execute(OPR_DISMISS_GROUP, UserInfoData.getUserId(), GroupsProvider.getMyNickNameInGroup(GroupInfoActivity.this, groupInfoForInit.getNickname_ingroup()), groupInfoForInit.getG_id());
							dialog.dismiss();
						}
					});
					builder.setNeutralButton($$(R.string.general_cancel), null);
					builder.build().ifPresent(MainDialog::show);
				}
			}
		});

		this.btnTransferGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开群成员界面以选择新群主
				Intent in = IntentFactory.createGroupMemberActivityIntent(GroupInfoActivity.this
						, 3
						, groupInfoForInit.getG_id()
						, GroupsProvider.isGroupOwner(groupInfoForInit.getG_owner_user_uid()));
				startActivityForResult(in, 1009);
			}
		});
	}

	/**
	 * Runs one server action per instance. params[0] picks the action, the remaining params carry
	 * its arguments, and the UI update happens in onPostExecuteImpl.
	 */
	public class BaseDataEditAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		private int sysActionConst = 0;
		private Object[] params = null;

		public BaseDataEditAsyncTask()
		{
			// Shows the "submitting" progress text while the request runs.
			super(GroupInfoActivity.this, GroupInfoActivity.this.$$(R.string.general_submitting));
		}

		private void activityFinish() {
			GroupInfoActivity.this.finish();
		}

		@Override
		public void onPostExecuteImpl(Object resultCode) {
			String tipMsg = null;

			// Only the string "1" counts as success; any other value shows the generic failure
			// text unless overridden below.
			if("1".equals(resultCode)) {
				tipMsg = $$(R.string.user_info_update_success);
			} else {
				tipMsg = $$(R.string.general_faild);
			}

			final String finalResultCode = (String) resultCode;

			if("1".equals(resultCode)) {
				// 0, 1 and 2 here are the values of IS_CHANGE_GROUP_NAME,
				// IS_CHANGE_MY_NICKNAME_IN_GROUP and IS_CHANGE_GROUP_NOTICE. Each writes params[1]
				// back into groupInfoForInit.
				if(sysActionConst==0)
				{
					groupInfoForInit.setG_name((String)params[1]);
					GChatDataHelper.addSystemInfo_groupNameChangedForLocalUser(GroupInfoActivity.this, groupInfoForInit.getG_id(), groupInfoForInit.getG_name());
				}
				else if(sysActionConst==1)
				{
					groupInfoForInit.setNickname_ingroup((String)params[1]);
				}
				else if(sysActionConst==2)
				{
					groupInfoForInit.setG_notice((String)params[1]);
					groupInfoForInit.setG_notice_updateuid(UserInfoData.getUserId());
					groupInfoForInit.setG_notice_updatenick(GroupsProvider.getMyNickNameInGroupEx(this.context, groupInfoForInit.getG_id()));
					// Records the local user as the notice editor, with the current time formatted
					// to the minute.
					groupInfoForInit.setG_notice_updatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				else if(sysActionConst==OPR_DISMISS_GROUP || sysActionConst==OPR_QUIT_GROUP)
				{
					// Leaving or dismissing removes this group's alarm and its entry from the
					// local group list.
					IMClientManager imClientManager = Const.getIMClientManager();
					// 移除该群的消息提醒
					imClientManager.getAlarmsProvider().removeGroupChatMessageAlarm(groupInfoForInit.getG_id());
					// 从本地群列表中删除此群
					imClientManager.getGroupsProvider().remove(imClientManager.getGroupsProvider().getIndex(groupInfoForInit.getG_id()), true);
				}

				// 同步更新本地的群信息
				Const.getIMClientManager().getGroupsProvider().updateGroup(groupInfoForInit);

				// 刷新界面相关数据显示（统一的）
				if(sysActionConst!=OPR_DISMISS_GROUP && sysActionConst!=OPR_QUIT_GROUP)
					refreshDatas();

				if(sysActionConst==OPR_DISMISS_GROUP)
				{
					// The caller receives 2001 after a dismiss and 2002 after a quit.
					GroupInfoActivity.this.setResult(2001);
					activityFinish();
					tipMsg = "此群已被您成功解散！";
				}
				else if(sysActionConst==OPR_QUIT_GROUP)
				{
					GroupInfoActivity.this.setResult(2002);
					activityFinish();
					tipMsg = "您已退出此群！";
				}
				else if(sysActionConst==IS_CHANGE_GROUP_NOTICE)
				{
					final String content = (String)params[1];
					// A non-blank notice triggers a prompt to notify everyone. tipMsg is cleared
					// so no success toast appears alongside it. A blank notice gets the normal
					// toast.
					if(!FileSizeFormatter.isBlank(content, true))
					{
						MainDialog.Builder builder = new MainDialog.Builder(GroupInfoActivity.this);
						builder.setTitle("通知确认");
						builder.setMessage("该公告已修改成功，是否通知全部群成员？");
						builder.setPositiveButton("通知", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// 以@所有人的形式发送群公告
								AitUtils.AitData aitData = new AitUtils.AitData();
								aitData.setUserId(UserInfoData.getUserId());
								aitData.setUserName("所有人");
								AitUtils.AitData.UserConvert userConvert=new AitUtils.AitData.UserConvert(aitData);
								// The body is the formatted @all mention, a newline, the notice
								// label, and at most the first 450 characters of the notice.
								String bodyChars = userConvert.formatCharSequence()+"\n【群公告】"+ FileSizeFormatter.truncate(content, 450);
								// The activity finishes once the send reports back through the
								// observer.
								GMessageHelper.sendPlainTextMessageAsync(GroupInfoActivity.this, groupInfoForInit.getG_id(), bodyChars, new Observer() {
									@Override
									public void update(Observable o, Object arg) {
										// 销毁本页面
										activityFinish();
									}
								});

								dialog.dismiss();
							}
						});
						builder.setNeutralButton($$(R.string.general_no), null);
						builder.build().ifPresent(MainDialog::show);

						tipMsg = null;
					}
				}
			}
			else
			{
				if(sysActionConst==IS_CHANGE_GROUP_NOTICE)
				{
					// "2" means the user is no longer the owner, and it gets its own message for
					// notice edits and dismissal.
					if("2".equals(finalResultCode))
						tipMsg = "您已不是群主，本次修改失败！";
				}
				else if(sysActionConst==OPR_DISMISS_GROUP)
				{
					if("2".equals(finalResultCode))
						tipMsg = "您已不是群主，本次解散群失败！";
				}
			}

			// 需要toast吗
			if(tipMsg != null)
			{
				// A success toast uses the OK style; everything else uses the warning style.
				if("1".equals(resultCode))
				{
					WidgetUtils.showToast(GroupInfoActivity.this, tipMsg,  WidgetUtils.ToastType.OK);
				}
				else
				{
					WidgetUtils.showToast(GroupInfoActivity.this, tipMsg,  WidgetUtils.ToastType.WARN);
				}
			}
		}

		@Override
		public DataFromServer doInBackground(Object... params) {
			// The arguments are kept so onPostExecuteImpl can read params[1] and the action code
			// after the request.
			this.params = params;
			this.sysActionConst = (Integer)params[0];

			if(sysActionConst == IS_CHANGE_GROUP_NAME)
			{
				// params[1]为新群名称、params[2]为群ID、params[3]为操作用户UID、params[4]为操作用户群昵称
				return HttpRestHelper.submitGroupNameModifiyToServer(
						(String)params[1]
						, (String)params[2]
						, (String)params[3]
						, (String)params[4]);
			}
			else if(sysActionConst == IS_CHANGE_MY_NICKNAME_IN_GROUP)
			{
				// params[1]为成员昵称、params[2]为群ID、params[3]为用户UID
				return HttpRestHelper.submitGroupNickNameModifiyToServer(
						(String)params[1], (String)params[2], (String)params[3]);
			}
			else if(sysActionConst == IS_CHANGE_GROUP_NOTICE)
			{
				// params[1]为群公告内容、params[2]为操作用户UID、params[3]为群ID
				return HttpRestHelper.submitGroupNoticeModifiyToServer(
						(String)params[1]
								, (String)params[2]
								, (String)params[3]);
			}
			// 退出群
			else if(sysActionConst == OPR_QUIT_GROUP)
			{
				// 不是群主
				if(!localUserIsGroupOwner())
				{
					// An owner, or a missing user id, falls through to the failure result at the
					// end.
					if(UserInfoData.getUserId() != null)
					{
						// A single entry of [group id, own uid, own nickname], the same shape as
						// an invite entry.
						ArrayList<ArrayList<String>> inviteToDatas = new ArrayList<ArrayList<String>>();
						ArrayList<String> item = new ArrayList<String>();
						item.add(groupInfoForInit.getG_id());//[0，群id]
						item.add(UserInfoData.getUserId());//[1，成员id]
						item.add(GroupsProvider.getMyNickNameInGroupEx(this.context, groupInfoForInit.getG_id()));//[2，群内自己的昵称]
						inviteToDatas.add(item);
						return HttpRestHelper.submitDeleteOrQuitGroupToServer(
								UserInfoData.getUserId(),
								GroupsProvider.getMyNickNameInGroupEx(this.context, groupInfoForInit.getG_id()),
								groupInfoForInit.getG_id(), inviteToDatas);
					}
				}
			}
			// 解散群
			else if(sysActionConst == OPR_DISMISS_GROUP)
			{
				// 是群主
				if(localUserIsGroupOwner())
				{
					// If the user is no longer the owner locally, nothing is sent and the failure
					// result is returned.
					return HttpRestHelper.submitDismissGroupToServer(
							(String)params[1]
							, (String)params[2]
							, (String)params[3]);
				}
			}

			// Fallback for refused or unmatched actions: a DataFromServer marked unsuccessful.
			DataFromServer dataFromServer = new DataFromServer();
			dataFromServer.setSuccess(false);
			return dataFromServer;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode)
		{
			// Both request codes expect the new member count under "__currentGroupMemberCount__"
			// whenever the result is RESULT_OK.
			case 1007:
			case 1008:
				if(resultCode == Activity.RESULT_OK){
					String retCode = data.getStringExtra("__currentGroupMemberCount__");
					// 更新成员总数
					this.groupInfoForInit.setG_member_count(retCode);

					// 刷新界面相关数据显示（统一的）
					refreshDatas();
				}

				break;
			// 群主转让后返回更新后的群信息
			case 1009:
				if(resultCode == Activity.RESULT_OK){
					// The returned entity goes through the same Gson round-trip as the intent
					// data, so is_admin resets unless the JSON carries it.
					GroupEntity rett = (GroupEntity)data.getSerializableExtra("__updatedGroupInfo__");
					CustomGroupEntity object = GsonUtils.fromJson(GsonUtils.toJson(rett), CustomGroupEntity.class);
					if(object != null)
					{
						this.groupInfoForInit = object;

						// 刷新界面相关数据显示（统一的）
						refreshDatas();
					}
				}
				break;
			default:
				Log.d(TAG, "!!! onActivityResult-> requestCode="+requestCode);
				break;
		}
	}

	@Override
	public DataFromServer queryData(String... params) {
		// Returns no data; initViews paints the intent data directly instead.
		return null;
	}

	@Override
	public void refreshToView(Object result) {
		// A null or wrongly typed argument shows an error dialog and leaves the current view
		// untouched.
		if (result == null || !(result instanceof CustomGroupEntity)) {
			MainDialog.Builder builder = new MainDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("参数异常，请退出后再试！");
			builder.setPositiveButton($$(R.string.general_ok), null);
			builder.build().ifPresent(MainDialog::show);
		} else {
			GroupEntity gData = (CustomGroupEntity) result;
			this.viewGroupName.setText(gData.getG_name());

			// 异步获取并显示群主的名称
			if (ownerNameDisposable != null) {
				// Any lookup still running is disposed first, so an older result cannot overwrite
				// a newer owner name.
				ownerNameDisposable.dispose();
			}
			ownerNameDisposable = ProviderUtils.getUserInfoProvider().getUserNameAsync(gData.getG_owner_user_uid()).subscribe((name) -> setOwnerName(name), e -> Log.e(TAG, e.toString()));
			this.viewNickNameInGroup.setText(GroupsProvider.getMyNickNameInGroup(GroupInfoActivity.this, gData.getNickname_ingroup()));
			// Inverted again: the box is checked when the tone preference is off.
			this.msgToneChkBox.setChecked(!PreferencesToolkits.isGroupMsgToneOpen(GroupInfoActivity.this, gData.getG_id()));
			this.alwaysTopChkBox.setChecked(Const.getIMClientManager().getAlarmsProvider().isGroupChatMessageAlwaysTop(gData.getG_id()));
			this.showNickChkBox.setChecked(PreferencesToolkits.isGroupShowNick(GroupInfoActivity.this, gData.getG_id()));

			// A blank notice shows a gray placeholder; otherwise the notice is shown in the
			// dominant color.
			boolean isNoticeEmpty = FileSizeFormatter.isBlank(gData.getG_notice(), true);
			this.viewNotice.setText(isNoticeEmpty?"还没有设置公告，群主可点击进行设置!":gData.getG_notice());
			this.viewNotice.setTextColor(isNoticeEmpty? getResources().getColor(R.color.medium_gray2):getResources().getColor(R.color.dominant));

			this.viewMembers.setText(gData.getG_member_count()+"人");
			// The same button reads "manage members" for the owner and "view members" for everyone
			// else.
			if(localUserIsGroupOwner()) {
				this.btnClickMembers.setText("管理群员");
			} else {
				this.btnClickMembers.setText("查看群员");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both user lookups if they are still live, so no callbacks touch views after
		// destruction.
		if (baseUserDataDisposable != null && !baseUserDataDisposable.isDisposed()) {
			baseUserDataDisposable.dispose();
		}
		if (ownerNameDisposable != null && !ownerNameDisposable.isDisposed()) {
			ownerNameDisposable.dispose();
		}
	}
}
