/*
 * Shows a temporary chat with a user who is not in the roster. The peer's UID and nickname come
 * from the launch intent. The message list is bound to an ArrayListObservable fetched from the
 * messages provider, and an observer refreshes and scrolls the list on each change. The send
 * buttons and the bottom "more" panel route through TMessageHelper or SendImageWrapper, but each
 * of them first calls checkIsMyFriend, which may switch to the normal friend chat instead. Work
 * done by sub-activities comes back through onActivityResult, keyed by request code. onResume and
 * onPause pair the registration of the front chat UID, the file-status observer and the wake lock,
 * and onDestroy unregisters the list observer.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.Action;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.floatmenu.FloatMenu;
import com.quanelor.rc.im.floatmenu.MenuItem;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TReSendHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.UserChooseResultConfirm;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.AvatarGetWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryFriendInfo;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.FileSizeFormatter;

/**
 * [临时聊天]（陌生人聊天）界面。
 */
public class TempChattingActivity extends DataLoadableActivity {
    /**
     * Log tag, taken from the simple class name.
     */
    private final static String TAG = TempChattingActivity.class.getSimpleName();

    /** 消息输入框 */
    private EditText txtMsg;
    /**
     * Opens the image-source choice held by menuWindowForSendPic, after the friend check.
     */
    private Button btnSendImage;
    /**
     * Opens the voice recording dialog once the record-audio permission callback fires.
     */
    private Button btnSendVoice;
    /** 发送按钮 */
    private Button btnSend;
    /** 聊天列表“+”按钮 */
    private Button btnOpenPlusFunctions;
    /** 顶部标题栏聊天对象的昵称标签对象 */
    private TextView viewNickName;

    /**
     * System power service, obtained in initViews only so that wakeLock can be created.
     */
    private PowerManager powerManager = null;
    /**
     * Full wake lock created in initViews; it is acquired in onResume and released in onPause, so
     * each acquire is matched by one release while the screen is in front.
     */
    private PowerManager.WakeLock wakeLock = null;

    /** 顶部标题栏返回按钮对象*/
    private Button btnBack = null;

    /** 顶部标题栏查看当前“聊友”信息按钮对象 */
    private Button btnSeeGuestInfo = null;

    /** 标题栏下方区域的提示文字*/
    private TextView viewTitleHint;

    /** "未读消息数上方浮加层"UI操作包装器，该层UI默认不显示，仅当有新消息而用户又不在聊天信息列表最底部时显示 */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper;

    /** 聊天消息列表 */
    private ListView listView;
    /** 取得"带有附件的消息"中的附件是发送还是下载的状态变化时回调对象 */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();
    /** 聊天消息记录适配器 */
    private TempChattingListAdapter listAdapter;
    /**
     * Root layout handed to SendImageWrapper as the parent for its image-source menu.
     */
    private LinearLayout layoutChattingRoot;
    /** 发送图片时，选择图片来源方式的菜单对象引用 */
    private SendImageWrapper menuWindowForSendPic;
    /** 发送语音时，点击发送按钮出现的语音录音对话框 */
    private SendVoiceDialog sendVoiceDialog;

    /** 底部更多功能的容器布局 */
    private FrameLayout layoutbottomContent;
    /**
     * Bottom "more functions" panel inside layoutbottomContent; it is built in initChatFunctionsUI
     * and shown or hidden by the plus button, the input box and list touches.
     */
    private TMoreUIWrapperX tempMoreUIWrapper;
    /** 当前聊天对象的消息列表数据源 */
    private ArrayListObservable<Message> chattingDatas = null;
    /**
     * 数据观察者，一旦数据源发生变化将被调用。
     */
    private Observer chattingDatasObserver = null;


    /** 当前临时聊天对象的ID */
    private String tempChatUIDForInit;
    /** 当前聊天好友的昵称 */
    private String tempChatFriendName;
    /**
     * Filled from the third element of the parsed intent data.
     */
    private int tempChatMaxFriendForInit = 0;

    /** 本界面临时聊天对象好友的头像picture的获取器封装对象 */
    private AvatarGetWrapper avatarGetWrapper = null;

    /**
     * 菜单项目：复制消息内容
     */
    private final int CONTEXT_MENU_ID_COPY = 1;

    /**
     * Screen position of the most recent ACTION_DOWN, written by dispatchTouchEvent and read when
     * a long press shows the float menu, so the menu opens where the finger went down.
     */
    private Point floatMenuShowPoint = new Point();


    /**
     * Marks this peer as the front temporary chat and starts listening for file transfer changes.
     * It keeps the screen on and clears this peer's alarm count, with the same call arguments each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registers the peer UID as the temporary chat currently in front; onPause sets it back to
        // null.
        Const.getIMClientManager().setCurrentFrontTempChattingUserUID(this.tempChatUIDForInit);

        // 开始监听文件消息变更状态事件
        Const.getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);

        // 进入界面后设备保持在不黑屏
        wakeLock.acquire();

        // 重置该聊天对象的消息提醒数
        Const.getIMClientManager().getAlarmsProvider().resetFlagNum(8
                , this.tempChatUIDForInit, 0, true);
    }

    /**
     * Undoes what onResume set up: clears the front chat UID, detaches the file observer and
     * releases the wake lock, which must already be held from onResume. The voice dialog is hidden
     * here rather than dismissed, so it can be shown again later.
     */
    @Override
    public void onPause() {
        super.onPause();

        Const.getIMClientManager().setCurrentFrontTempChattingUserUID(null);

        // 停止监听文件消息变更状态事件
        Const.getBigFileUploadManager().setFileStatusChangedObserver(null);

        // 解除屏幕长亮限制
        wakeLock.release();

        // sendVoiceDialog is created lazily on the first voice-button use, so it may still be null
        // here.
        if(sendVoiceDialog != null)
            sendVoiceDialog.hide();
    }

    /**
     * Frees the avatar bitmaps, dismisses the voice dialog and tells the adapter its parent is
     * going away. It then removes the message-list observer before calling super.
     */
    @Override
    public void onDestroy() {
        // 释放界面上的头像bitmap图片的内存缓存
        this.avatarGetWrapper.releaseAvatarBitmap();

        // Both objects may be null if the activity never reached the point that creates them.
        if (sendVoiceDialog != null)
            sendVoiceDialog.dismiss();
        // Lets the adapter release what it holds before the activity is destroyed.
        if (listAdapter != null)
            listAdapter.forParentDestraoy();

        // Without this removal the shared message list would keep a reference to
        // chattingDatasObserver, and through it to this activity's adapter, after destruction.
        this.deInitToGuest(this.tempChatUIDForInit);

        super.onDestroy();
    }

    /**
     * Runs before any child view sees the touch, so every press updates floatMenuShowPoint even
     * when a list item later consumes the long press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the down event is recorded, so moves and lifts during a long press leave the menu
        // anchor unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            this.floatMenuShowPoint.x = (int)event.getRawX();
            this.floatMenuShowPoint.y = (int)event.getRawY();
        }
        // Always forwards the event, so normal touch handling is unchanged.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads the launch parameters, by position, from the list returned by
     * IntentFactory.parseTempChatIntent.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void initDataFromIntent() {
        // Index 0 holds the peer UID, index 1 the nickname and index 2 an Integer.
        ArrayList<Object> data = IntentFactory.parseTempChatIntent(getIntent());

        this.tempChatUIDForInit = (String)data.get(0);
        this.tempChatFriendName = (String)data.get(1);
        // Auto-unboxing throws a NullPointerException if the third element is null.
        this.tempChatMaxFriendForInit = (Integer)data.get(2);
    }

    /**
     * Wires the click handlers. Every view used here is assigned in initViews, so that method must
     * have run first.
     */
    @Override
    public void initListeners() {
        // One listener shared by the nickname, the title hint and the info button; each of them
        // starts a QueryFriendInfo lookup for the peer UID.
        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View v) {
                QueryFriendInfo qfi = new QueryFriendInfo(TempChattingActivity.this);
                qfi.execute(false, null, tempChatUIDForInit);
            }
        };

        this.viewNickName.setOnClickListener(ocl);
        this.viewTitleHint.setOnClickListener(ocl);
        this.btnSeeGuestInfo.setOnClickListener(ocl);

        this.btnSendImage.setOnClickListener(new View.OnClickListener() {

            // Scrolls to the last message before the image-source choice opens, so the newest
            // message stays in sight.
            @Override
            public void onClick(View v) {
                // 该方法会内部检查，如果已是好友则会弹出确认对话框并在点击确认后自动跳转到聊天界面
                if(checkIsMyFriend())
                    return;

                listAdapter.showLastItem();
                menuWindowForSendPic.showChoice();
            }
        });

        this.btnSendVoice.setOnClickListener(new View.OnClickListener() {
            // The dialog is built only after the permission callback, and only once; later clicks
            // reuse the same instance.
            @Override
            public void onClick(View v) {

                // 该方法会内部检查，如果已是好友则会弹出确认对话框并在点击确认后自动跳转到聊天界面
                if(checkIsMyFriend())
                    return;

                // 检查有录音权限无才申请权限,否则直接后续处理
                PermissionManager.requestPermission_RECORD_AUDIO(TempChattingActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        listAdapter.showLastItem();
                        // 初始化sendVoiceDialog
                        if (sendVoiceDialog == null)
                            sendVoiceDialog = new SendVoiceDialog(TempChattingActivity.this
                                    , tempChatUIDForInit, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT);
                        // 显示录音框
                        sendVoiceDialog.show();
                    }
                }, null);
            }
        });

        this.btnSend.setOnClickListener(new View.OnClickListener() {
            // The friend check comes first, so nothing is sent while the redirect dialog is up.
            @Override
            public void onClick(View v) {
                // 该方法会内部检查，如果已是好友则会弹出确认对话框并在点击确认后自动跳转到聊天界面
                if(checkIsMyFriend())
                    return;

                // The input box is cleared only from the observer passed to the helper, not
                // straight after this call.
                sendPlainTextMessage(new Observer(){
                    @Override
                    public void update(Observable observable, Object data) {
                        // 发送文本消息后清空输入框
                        txtMsg.setText("");
                    }});
            }
        });

        // Back simply finishes; cleanup happens in onPause and onDestroy.
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 注册聊天功能的点击事件处理器
        this.initChatFunctionsLisnter();

        // 列表中item的长按事件监听
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Builds a float menu for a valid list index. The copy item is added only for messages
            // of type 0, so other messages open a menu with no items. The listener always returns
            // true, which consumes the long press even when the index is invalid or the message is
            // null.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(listAdapter.checkIndexValid(i)) {
                    final Message message = (Message) listAdapter.getListData().get(i);
                    if (message != null) {
                        // 准备显示悬浮菜单时，需要准备菜单项
                        final ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();
                        // 普通文本消息时才显示复制功能
                        if (message.getMsgType() == 0) {
                            menuItemList.add(new MenuItem()
                                    .setItem("复制内容")
                                    .setItemActionId(CONTEXT_MENU_ID_COPY));
                        }

                        FloatMenu floatMenu = new FloatMenu(TempChattingActivity.this);
                        floatMenu.items(menuItemList);
                        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                            @Override
                            public void onClick(View clickedView, int position) {
                                // The position indexes the same menuItemList the menu was built
                                // from, so the action ID is read back from the clicked item.
                                MenuItem clickedItem = menuItemList.get(position);
                                if (clickedItem != null) {
                                    switch (clickedItem.getItemActionId()) {
                                        // Copies the message text to the clipboard and confirms
                                        // with a toast.
                                        case CONTEXT_MENU_ID_COPY:
                                            ToolKits.copyTextToClipborad(TempChattingActivity.this, message.getText());
                                            WidgetUtils.showToast(TempChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
                                            break;
                                    }
                                }
                            }
                        });

                        // 显示菜单
                        floatMenu.show(floatMenuShowPoint);
                    }
                }

                // 返回true表示长按事件已被消费
                return true;
            }
        });
    }

	/**
	 * 初始化聊天功能相关控件的事件监听.
 	 */
    private void initChatFunctionsLisnter() {

        // 绑定"加号"按钮的事件处理
        this.btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard before toggling the panel with auto(), so the two do not compete
            // for the bottom of the screen.
            public void onClick(View v) {
                ToolKits.hideInputMethod(TempChattingActivity.this, txtMsg);
                tempMoreUIWrapper.auto();

                listAdapter.showLastItem();
            }
        });

		// 单击输入文本框后，"加号"要复原、以及聊天列表要自动滚动到底部
		txtMsg.setOnClickListener(new View.OnClickListener() {
			// A tap on the input scrolls the chat to the bottom and closes the "more" panel.
			@Override
			public void onClick(View v) {
				listAdapter.showLastItem();
				tempMoreUIWrapper.hide();
			}
		});

		// 聊天消息输入框获得焦点时要隐藏"chat更多"容器
        txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Only gaining focus matters; losing focus leaves the panel as it is.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    tempMoreUIWrapper.hide();
                }
            }
        });

        // 输入聊天文字时要切换出现发送按钮，同时隐藏"加号"功能按钮
        txtMsg.addTextChangedListener(new TextWatcher() {
            // Shows either the send button or the plus button, chosen from the current text. For
            // example, typing "h" shows send and hides plus; setText("") after a send goes back to
            // plus.
            private void autoSwitchSendAndPlusBtn() {
                String content = txtMsg.getText().toString();
                if (content != null && content.length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }

            // All three watcher callbacks run the same check, so the buttons match the box both
            // before and after each edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoSwitchSendAndPlusBtn();
            }
        });

        // 触摸聊天列表时要自动隐藏输入法和容器界面
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Down, up and move each hide the keyboard and the panel. Returning false leaves the
            // event unconsumed, so the list still scrolls and its items still get clicks.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_DOWN)
                        || (action == MotionEvent.ACTION_UP)
                        || (action == MotionEvent.ACTION_MOVE)) {
                    // 隐藏输入法
                    ToolKits.hideInputMethod(TempChattingActivity.this, txtMsg);
                    // 隐藏多功能UI界面
                    tempMoreUIWrapper.hide();
                }
                return false;
            }
        });
    }

    /**
     * 底部更多功能界面的功能实现.
     * */
    private void initChatFunctionsUI() {
        // The panel reports an action ID, and after the friend check the switch maps it to an
        // operation. IDs 1 and 2 pick or take a photo through menuWindowForSendPic, 3 opens the
        // file chooser, 4 records a short video (request 1005), 5 chooses a contact card (request
        // 1010) and 6 picks a location (request 1012). Any other ID does nothing. Every handled
        // case hides the panel.
        tempMoreUIWrapper = new TMoreUIWrapperX(this, this.layoutbottomContent) {
            @Override
            public void fireChatFunctionsAction(int actionId) {
                // 该方法会内部检查，如果已是好友则会弹出确认对话框并在点击确认后自动跳转到聊天界面
                if(checkIsMyFriend())
                    return;

                switch (actionId) {
                    case 1:
                        menuWindowForSendPic.doChoosePhoto();
                        hide();
                        break;
                    case 2:
                        menuWindowForSendPic.doTakePhoto();
                        hide();
                        break;
                    case 3:
                        // 打开文件选择器
                        SendFileHelper.openFileChooser(TempChattingActivity.this);
                        hide();
                        break;
                    case 4:
                        // The video recorder starts only from the permission callback, so a denied
                        // camera or record-audio permission stops the flow here, while hide still
                        // runs.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(TempChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                TempChattingActivity.this.startActivityForResult(IntentFactory.createShortVideoRecordActivityIntent(TempChattingActivity.this), 1005);
                            }
                        }, null);
                        hide();
                        break;
                    case 5:
                        // Opens the user chooser for this guest chat and peer; the picked contact
                        // comes back in onActivityResult under 1010.
                        Intent intent = IntentFactory.createUserChooseActivityIntent(TempChattingActivity.this
                                , 0, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT, tempChatUIDForInit);
                        TempChattingActivity.this.startActivityForResult(intent, 1010);
                        hide();
                        break;
                    case 6:
                        // 检查位置权限,没有位置权限就申请权限,有权限就直接下步处理
                        PermissionManager.requestPermission_LOCATION(TempChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // 启动获取位置界面
                                Intent intent = IntentFactory.createGetLocationActivityIntent(TempChattingActivity.this);
                                TempChattingActivity.this.startActivityForResult(intent, 1012);
                            }
                        }, null);
                        hide();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 是否已是好友.
     *
     * @return true表示已是好友，否则不是好友，本界面作为“临时聊天”使用。
     */
    private boolean isMyFriend()
    {
        // Checks the peer UID against the friends roster held by the IM client manager.
        return  Const.getIMClientManager().getFriendsListProvider().isUserInRoster(this.tempChatUIDForInit);
    }

    /**
     * 检查当前聊天对象是否已是自己的好友。
     * <p>
     * 如果已是好友，则弹出确认对话框，确认后跳转到好友聊天界面并关闭本界面。
     *
     * @return true表示已是好友，否则不是好友，本界面作为“临时聊天”使用。
     */
    private boolean checkIsMyFriend()
    {
        // Returns at once while the confirmation dialog is still open, so the caller's early
        // return stops the send whatever the user answers. Confirming opens the friend chat, then
        // finishes this activity.
        boolean isFriend = isMyFriend();
        if(isFriend)
        {
            // Hides the keyboard so it does not cover the confirmation dialog.
            ToolKits.hideInputMethod(TempChattingActivity.this, txtMsg);

            WidgetUtils.areYouSure(this
                    , MessageFormat.format($$(R.string.temp_chat_has_already_be_friend_confirm), this.tempChatFriendName)
                    , $$(R.string.temp_chat_has_already_be_friend_confirm_title)
                    , new Action() {
                        @Override
                        public void actionPerformed(Object o) {
                            gotoFriendChatting();
                            finish();
                        }
                    }, null);
        }
        // Callers treat true as "stop here". False means the chat continues as a temporary one.
        return isFriend;
    }

    /**
     * Finds every view and creates the helpers in an order the code depends on. The avatar wrapper
     * comes before the adapter, whose avatar getters read it. The adapter comes before
     * initToGuest, which uses it, and layoutChattingRoot before SendImageWrapper.
     * tempChatUIDForInit must already be set.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        this.setContentView(R.layout.temp_chatting_list_view);

        txtMsg = (EditText) this.findViewById(R.id.temp_chatting_list_view_msgEdit);
        btnSendImage = (Button)this.findViewById(R.id.temp_chatting_list_view_sendImgBtn);
        btnSendVoice = (Button)this.findViewById(R.id.temp_chatting_list_view_sendVoiceBtn);
        btnSend = (Button)this.findViewById(R.id.temp_chatting_list_view_sendBtn);
        btnOpenPlusFunctions = (Button)this.findViewById(R.id.temp_chatting_list_view_plusBtn);
        btnBack = (Button)this.findViewById(R.id.temp_chatting_list_view_backBtn);
        btnSeeGuestInfo = (Button) this.findViewById(R.id.temp_chatting_list_view_seeMoreBtn);
        viewTitleHint = (TextView)this.findViewById(R.id.temp_chatting_list_view_titleHintView);

        viewNickName = (TextView) this.findViewById(R.id.temp_chatting_list_view_nickNameView);

        // 获取头像
        this.avatarGetWrapper = new AvatarGetWrapper(this, this.tempChatUIDForInit);
        // 支持聊天时在界面上自动刷新最新的头像
        avatarGetWrapper.refreshAvatar(true);

        listView = (ListView) this.findViewById(R.id.temp_chatting_list_view_listView);
        initListViewAndAdapter();

        layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);

        layoutbottomContent = (FrameLayout) this.findViewById(R.id.temp_chatting_list_view_bottomContentFL);
        // 初始化"发送图片"类型消息的UI组件
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, this.tempChatUIDForInit, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT);

        // 为底部的"更多界面"准备ui相关的功能
        initChatFunctionsUI();

        // Binds the real message list, which replaces the empty placeholder from
        // initListViewAndAdapter.
        initToGuest();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is created but not acquired here; onResume acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RainbowChat:MyLockTempchat");

        // 本界面中不再需要进行数据加载
        this.setLoadDataOnCreate(false);
    }

    /**
     * Shows the nickname and binds the provider's message list for this peer to the adapter. It
     * registers an observer and scrolls to the bottom once on entry.
     */
    private void initToGuest() {
        // 显示聊天对象昵称
        this.viewNickName.setText(this.tempChatFriendName);

        // Refreshes the list on every change and, when update data is present, decides how to
        // scroll. An outgoing message always scrolls to the bottom. An added message that arrives
        // while the last row is off screen bumps the unread balloon by one, with no scroll. Any
        // other change while the last row is visible scrolls to the bottom.
        chattingDatasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();

                if (data != null) {
                    ArrayListObservable.UpdateDataToObserver updateData = ((ArrayListObservable.UpdateDataToObserver) data);
                    // 自己发出的消息，无论用户当前是否在最底部，都将自动显示到最底部
                    if (updateData.getExtraData() != null && ((Message) updateData.getExtraData()).isOutgoing()) {
                        if (listAdapter != null) listAdapter.showLastItem();
                    }
                    // 不在最底部时，新增的消息计入未读数
                    else if (listAdapter.isLastItemVisible() == false) {
                        // Only adds are counted; removals or other update types while scrolled up
                        // change no count. For example, two incoming messages while scrolled up
                        // give an unread count of 2.
                        if (updateData != null && updateData.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add && unreadMessageBallonWrapper != null)
                            unreadMessageBallonWrapper.addUnreadCount(1);
                    } else {
                        if (listAdapter != null) listAdapter.showLastItem();
                    }
                }
            }
        };
        // 取出当前聊天对象的消息列表并注册观察者
        chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(TempChattingActivity.this, this.tempChatUIDForInit);
        // This registration is undone in deInitToGuest, which onDestroy calls.
        chattingDatas.addObserver(chattingDatasObserver);
        // The adapter reads the provider's own data list, so changes to the list show up after
        // notifyDataSetChanged.
        listAdapter.setListData(chattingDatas.getDataList());
        listAdapter.notifyDataSetChanged();

        // 首次进入聊天界面时自动到最底部
        listAdapter.showLastItem();
    }

    /**
     * Fetches the list again from the provider by UID and removes this activity's observer from
     * it. A null list or a null observer makes this a no-op.
     */
    private void deInitToGuest(String friendUIDForInit) {
        // 移除本界面对该聊天对象消息列表的观察
        chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(TempChattingActivity.this, friendUIDForInit);
        if(chattingDatas != null && this.chattingDatasObserver != null)
            chattingDatas.removeObserver(this.chattingDatasObserver);
    }

    /**
     * Creates the unread balloon and the adapter. If no list is bound yet, an empty
     * ArrayListObservable is set, so getChattingDatas does not return null before initToGuest
     * runs.
     */
    private void initListViewAndAdapter() {
        if (chattingDatas == null)
            chattingDatas = new ArrayListObservable();

        // Tapping the balloon scrolls to the bottom. Reaching the bottom calls onScrollToBottom,
        // which resets the count.
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this
                , R.id.temp_chatting_list_view_unreadBallonBtn) {
            @Override
            public void fireOnClickBallon() {
                // 点击"未读"提示时将聊天列表滑到最底部(因为有未读消息，所以肯定是不在最底部)
                if (listAdapter != null) {
                    listAdapter.showLastItem();
                }
            }
        };

        // 初始化adapter，用户后面的消息加载的显示
        listAdapter = new TempChattingListAdapter(this, listView, this.tempChatUIDForInit);
        // The adapter needs the ListView both in its constructor and as the view's adapter.
        listView.setAdapter(listAdapter);
    }

    /**
     * Nothing is loaded from the server here; setLoadDataOnCreate(false) in initViews goes with
     * this.
     */
    @Override
    public DataFromServer queryData(String... params) {
        return null;
    }

    /**
     * Left empty, since queryData supplies no data.
     */
    @Override
    public void refreshToView(Object networkData) {
    }

    /**
     * 处理各子界面返回的结果.
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            结果码
     * @param data
     *            返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Image requests 1001 and 1002 go to SendImageWrapper, which handles its own results.
        if(requestCode == 1001 || requestCode == 1002) {
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        }
        // 文件选择器将操作结果回调给本activity时
        else if(requestCode == 1004) {

            // Only the first chosen path is sent; extra selections are ignored. A missing or empty
            // path list does nothing, and only null data is logged.
            if(data != null)
            {
                ArrayList<String> filePathes = data.getStringArrayListExtra("paths");
                if(filePathes != null && filePathes.size() > 0)
                {
                    // 取选中的第一个文件
                    String theFilePath = filePathes.get(0);
                    Log.i(TAG, "【文件选择】选中了发送的文件"+theFilePath);

                    // SendFileProcessor takes the guest chat type, the peer UID and nickname, and
                    // the chosen file path.
                    new SendFileProcessor(this, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT, this.tempChatUIDForInit, this.tempChatFriendName, theFilePath).doSend();
                }
            }
            else
            {
                Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
            }
        }
        else if(requestCode == 1005) {
            // The recorder returns the file path, the duration in ms (default 0 if missing) and a
            // flag saying whether the maximum length was reached, which goes to the processor as
            // is.
            if(data != null)
            {
                // 取出拍摄后存放短视频的文件
                String theFilePath = data.getStringExtra("path");
                // 取出所录制的短视频时长
                long duration = data.getLongExtra("duration", 0);
                // 是否已达到最大录制时长
                boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);

                Log.i(TAG, "【短视频录制完成回调】录制完成(时长："+duration+"ms)，存放路径为："+theFilePath);

                new SendShortVideoProcessor(this, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT, this.tempChatUIDForInit, this.tempChatFriendName, theFilePath, duration, reachedMaxRecordTime).doSend();
            }
            else
            {
                Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
            }
        }
        else if(requestCode == 1010) {
            if(data != null) {
                // The chat peer's UID; it is also used to load the avatar shown in the confirm
                // dialog.
                String toId = this.tempChatUIDForInit;
                ContactMeta selectedContactUser = (ContactMeta) data.getSerializableExtra("selected_user");
                // Constructing this object shows the confirmation for sending the chosen contact
                // card to the peer. OK sends the card and, once it has gone out, sends any typed
                // note as a separate text message.
                new UserChooseResultConfirm(this, this.tempChatFriendName, toId, selectedContactUser) {
                    @Override
                    public void doClickOK(String toSayContent) {
                        // 名片消息发出后的回调
                        Observer afterContactMsgSent = new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // 如果有输入的附言文字，则在名片发出后继续发送该文字
                                if(!FileSizeFormatter.isEmpty(toSayContent, true)) {
                                     sendPlainTextMessage(toSayContent, null);
                                }
                            }
                        };
                        TMessageHelper.sendContactMessageAsync(TempChattingActivity.this, tempChatUIDForInit, tempChatFriendName, selectedContactUser, afterContactMsgSent);
                    }

                    @Override
                    public void doClickCancel(EditText userInputET) {
                        ToolKits.hideInputMethod(TempChattingActivity.this, userInputET);
                    }

                    @Override
                    public void loadHeadIcon(ImageView ivHead) {
                        // Shows the peer's cached avatar at 90 by 90 in the dialog header.
                        ShowUserAvatar sua = new ShowUserAvatar(TempChattingActivity.this, toId, ivHead
                                , true, 90, 90);
                        sua.showCahedAvatar();
                    }

                    @Override
                    public void afterClickOK(EditText userInputET) {
                        ToolKits.hideInputMethod(TempChattingActivity.this, userInputET);

                        // Scrolls to the bottom so the card that was just sent is in view.
                        listAdapter.showLastItem();
                    }
                };
            }
        }
        else if(requestCode == 1012) {
            if (data != null) {
                // A null result location leaves the flow with an error dialog instead of a send.
                LocationMeta location = (LocationMeta) data.getSerializableExtra("selected_location");
                if (location != null) {
                    Log.d(TAG, "【陌生人聊天】马上发出位置消息指令：-> "
                            + location.getLocationTitle() + " ,"
                            + location.getLocationContent() + " ,"
                            + "经度：" + location.getLongitude() + "，纬度：" + location.getLatitude()+", 图片："+location.getPrewviewImgFileName());

                    // 开始常规的发送位置消息流程
                    TMessageHelper.sendLocationMessageAsync(TempChattingActivity.this, tempChatUIDForInit, tempChatFriendName, location, null);
                }
                else
                {
                    WidgetUtils.showWithDialog(TempChattingActivity.this, $$(R.string.general_prompt), $$(R.string.get_location_is_null));
                }
            }
        }
    }

    /**
     * Called from the field initializer, before listAdapter exists. This is fine because
     * listAdapter is read only when update runs, which follows onResume registering this observer.
     */
    private Observer createFileStatusChangedObserver()
    {
        return new Observer()
        {
            @Override
            public void update(Observable o, Object arg)
            {
                // 文件下载或上传状态变动时直接触发列表刷新即可
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 发送输入框中的普通文本消息.
     *
     */
    public void sendPlainTextMessage(Observer observer)
    {
        // Sends whatever is in the input box; the caller's observer clears it afterwards.
        sendPlainTextMessage(txtMsg.getText().toString(), observer);
    }

    /**
     * 发送普通文本消息.
     * @param toSayContent 要说的文本内容
     * @param observer
     */
    public void sendPlainTextMessage(String toSayContent, Observer observer)
    {
        // Both overloads end here, always with this peer's UID and nickname; the observer is
        // passed on to the helper.
        TMessageHelper.sendPlainTextMessageAsync(TempChattingActivity.this, this.tempChatUIDForInit, this.tempChatFriendName, toSayContent, observer);
    }

    /**
     * 跳转到好友聊天界面.
     */
    private void gotoFriendChatting() {
        // Opens the normal friend chat for the same UID; checkIsMyFriend finishes this activity
        // after calling it.
        IntentFactory.createChatIntent(this, this.tempChatUIDForInit).navigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * Non-static, so it reads the activity's avatar wrapper, UID, nickname, message list and
     * balloon directly.
     */
    public class TempChattingListAdapter extends AbstractChattingListAdapter
    {
        public TempChattingListAdapter(Activity context, ListView listView, String chatUID) {
            super(context, listView, chatUID, true);
        }

        @Override
        public Bitmap getLocalAvatarBitmap() {
            // Both avatar getters delegate to avatarGetWrapper, which is created in initViews
            // before this adapter.
            return TempChattingActivity.this.avatarGetWrapper.getLocalAvatarBitmap();
        }

        @Override
        public Bitmap getFriendAvatarBitmap() {
            return TempChattingActivity.this.avatarGetWrapper.getFriendAvatarBitmap();
        }

        @Override
        public void reSendImpl(Message message) {
            // Re-sends bypass checkIsMyFriend and always go to this peer.
            TReSendHelper.reSend((Activity) context, message, tempChatUIDForInit, tempChatFriendName);
        }

        @Override
        public void sendImageOrVoiceMessageAsyncImpl(int imageOrVoiceOrVideo, boolean fromCamera, String bigImagePath, String thumbnailPath) {
            // Only camera-sourced media is sent from here, with type 1 as an image and type 2 as
            // voice. Any other type, or fromCamera false, sends nothing.
            if(fromCamera) {
                // 1：图片消息，2：语音消息
                if (imageOrVoiceOrVideo == 1)
                    TMessageHelper.sendImageMessageAsync((Activity)context, tempChatUIDForInit, tempChatFriendName, bigImagePath, thumbnailPath, null);
                else if (imageOrVoiceOrVideo == 2)
                    TMessageHelper.sendVoiceMessageAsync((Activity)context, tempChatUIDForInit, tempChatFriendName, bigImagePath, thumbnailPath, null);
            }
        }

        @Override
        public ArrayListObservable<Message> getChattingDatas() {
            // Returns whichever list is bound at the time: the placeholder from
            // initListViewAndAdapter, or the provider's list after initToGuest.
            return chattingDatas;
        }

        @Override
        public void onScrollToBottom() {
            // 滑到最底部后将隐藏“有未读消息”的提示文字
            if(unreadMessageBallonWrapper != null)
                unreadMessageBallonWrapper.resetUnreadCount();
        }
    }

}
