/*
 * Drives the one-to-one chat screen for a single friend, whose uid comes from the launching Intent
 * or saved state and keys the message, draft, alarm and notification lookups. initViews uses that
 * uid, so initDataFromIntent or restored state must have set it first. initViews binds the layout,
 * builds the list adapter over the friend's observable message list, and wires the voice-call
 * wrapper, image sender and broadcast receivers; initListeners attaches the click handling. Four
 * entry points (doRealtimeVoiceChat, doRealtimeVideoChat, initToFriend, onActivityResult) pass
 * through AspectWeaver's around advice, whose closures call back into the static ...Body methods.
 * onResume registers this screen's observers with the shared IM client manager, and onPause clears
 * them.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cmc.provider.INavigateControlCenterProvider;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.face.FaceView;
import com.quanelor.rc.im.floatmenu.FloatMenu;
import com.quanelor.rc.im.floatmenu.MenuItem;
import com.quanelor.rc.im.forward.ForwardUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MoreUIWrapperX;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ReSendHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.IRealTimeVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.RealTimeVoiceWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VoiceCallOutDialog;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.UserChooseResultConfirm;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.MessageRevokingDialogProgess;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.MessageRevokingManager;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.AppContext;
import unnamed.ChatContext;
import unnamed.ChatUiHelper;
import unnamed.FileSizeFormatter;
import unnamed.Logger2;
import com.hjq.permissions.XXPermissions;
import com.alibaba.android.arouter.facade.annotation.Route;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import com.blankj.utilcode.util.StringUtils;
import unnamed.AspectWeaver;
import org.aspectj.runtime.reflect.Factory;
import com.hjq.permissions.OnPermissionCallback;

/**
 * 单聊（好友之间聊天）聊天界面.
 */
@Route(path = "/chat/friendChat")
public class FriendChattingActivity extends DataLoadableActivity {

    /**
     * Action ids stored on each float-menu item in showMessageMenu and switched on in
     * onMessageMenuItemClick; they only need to be distinct from one another.
     */
    private static final int CONTEXT_MENU_ID_COPY = 1;
    private static final int CONTEXT_MENU_ID_FORWARD = 2;
    private static final int CONTEXT_MENU_ID_QUOTE = 3;
    private static final int CONTEXT_MENU_ID_DELETE = 4;
    private static final int CONTEXT_MENU_ID_RECALL = 5;

    /**
     * Shows the message being quoted above the input box; sendPlainTextMessageImpl and finish both
     * call getResultMessage on it to merge the quote into the text.
     */
    private QuoteView quoteView;
    /**
     * ShortMessage编辑框.
     */
    private EditText txtMsg;
    /**
     * 发送图片的按钮.
     */
    private Button btnSendImage;
    /**
     * 发送语音的按钮.
     */
    private Button btnSendVoice;
    /**
     * 发送文本消息的按钮.
     */
    private Button btnSend;

    /**
     * 各种聊天功能菜单展开界面显示/隐藏按钮（包括：更多、拍摄、位置、文件发送和视频聊天等）.
     */
    private Button btnOpenPlusFunctions;

    /**
     * Title text, filled asynchronously by initToFriendBody; its current text is also used in the
     * offline toast and passed as the nickname to doMessageRevoking.
     */
    private TextView viewNickName;
    /**
     * Online/offline label rewritten by refreshLiveStatusUI; clicking it, the nickname or
     * btnSeeMore opens the friend's personInfo page.
     */
    private TextView viewLiveStatus;
    private Button btnBackToFriends;

    private Button btnSeeMore;

    /**
     * 聊天列表.
     */
    private ListView listView;
    /**
     * 聊天列表的Adapter.
     */
    FriendChattingListAdapter listAdapter;

    /**
     * 显示消息菜单时（消息长按菜单哦），需要先知道当前需要在那个位置显示菜单，这个位置就是手指点击的位置.
     */
    private Point floatMenuShowPoint = new Point();

    /**
     * Obtained in initViews, where its only use is to create wakeLock.
     */
    private PowerManager powerManager = null;

    /**
     * Full wake lock created in initViews, acquired in onResume and released in onPause, so it
     * keeps the screen awake while the chat is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 显示消息撤回操作的进度弹出层.
     */
    public MessageRevokingDialogProgess messageRevokingDialogProgess = null;
    /**
     * 未读新消息提示气泡的UI包裹器.
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    /**
     * 发送本地图片PopView.
     */
    private SendImageWrapper menuWindowForSendPic = null;

    /**
     * 发送语音 的DIALOG.
     */
    private SendVoiceDialog sendVoiceDialog = null;
    /**
     * 聊天界面最外层view.
     */
    private LinearLayout layoutChattingRoot = null;

    /**
     * Alarm flag count for this friend, read in onResume just before the provider resets that
     * count to 0.
     */
    private int chatMessageFlagNum;

    /**
     * 从上个界面传进来的当前聊天好友的uid.
     */
    String friendUIDForInit = null;

    /**
     * 从上个界面传进来的当前“我”与对方的聊天界面，语音聊天是否是等待对方发来的请求.
     */
    private boolean startupRealTimeVoiceBeCallingForInit = false;
    /**
     * 从上个界面传进来的对方发起语音聊天请求时的系统时间（用于判断该请求是否已超时）.
     */
    private long startupRealTimeVoiceBeCallingTimeForInit = 0;

    /**
     * List position to open at, taken from the fourth Intent value; when it is 0 or more,
     * initViews scrolls there and then sets it to -1. Otherwise initViews shows the last item and
     * restores the draft.
     */
    private int selectedIndex;

    /**
     * 好友消息对象集合（引用自消息提供者中该好友的聊天消息数据）.
     */
    private ArrayListObservable<Message> chattingDatas = null;
    /**
     * 本地的聊天消息集合数据观察者.
     */
    private Observer chattingDatasObserver = null;

    /**
     * 本地好友在线状态变化时的回调观察者.
     */
    private Observer friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    /**
     * 承载聊天界面各种功能按钮的容器布局（如“更多”、“拍摄”、“位置”、“文件”、“语音聊天”和“视频聊天”等按钮）.
     */
    private FrameLayout layoutbottomContent = null;
    /**
     * 打开【更多】按钮时的布局UI包裹器
     */
    private MoreUIWrapperX moreUIWrapper = null;

    /**
     * 收到礼物通知时用于界面提示的观察者.
     */
    private Observer receivedGiftObserverForCommonUI = new ObserverProvider.ReceivedGiftObserverForCommonUI(this);

    /**
     * 实时语音聊天UI包裹器.
     */
    IRealTimeVoiceWrapper realTimeVoiceWrapper = null;
    /**
     * 收到语音聊天请求的观察者.
     */
    private Observer realTimeVoiceChatRequestObserver = null;

    /**
     * 收到视频聊天请求的观察者.
     */
    private Observer viodeoChatRequestObserver = new ObserverProvider.ViodeoChatRequestObserver(this);

    /**
     * 文件发送状态变化的观察者.
     */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();
    /**
     * 接收到位置消息中的地图预览图片文件已下载完成的广播接收者.
     */
    private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;
    /**
     * 收到消息撤回指令的广播接收者.
     */
    public BroadcastReceiver revokeCMDRecievedBR = null;


    /**
     * Any file status change only redraws the list. The observer is handed to the big-file upload
     * manager in onResume and removed in onPause.
     */
    private Observer createFileStatusChangedObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Maps friend online and offline events to the status label and a log line; the observer is
     * installed on RosterElementEntity in onResume.
     */
    private Observer createFriendsLiveStatusChangeObs() {
        return new ObserverProvider.FriendLiveStatusChangeObs() {
            @Override
            public void fireOffline(String friendUid, String friend_user_uid) {
                refreshLiveStatusUI(false);
                Log.d(TAG, MessageFormat.format($$(R.string.chat_friend_off_line), friendUid));
            }

            @Override
            public void fireOnline(String friendUid, String friend_user_uid) {
                refreshLiveStatusUI(true);
                Log.i(TAG, MessageFormat.format($$(R.string.chat_friend_on_line), friendUid));
            }
        };
    }

    /**
     * Positive-button handler of the delete confirmation: it performs the delete first and
     * dismisses the dialog afterwards.
     */
    private void onDeleteConfirmed(int chatType, String fingerPrint, String friendUID, DialogInterface dialog, int which) {
        doMessageDeleteImpl(chatType, fingerPrint, friendUID);
        dialog.dismiss();
    }

    /**
     * Fetches the friend's message list from the messages provider again and detaches
     * chattingDatasObserver from it, so the adapter stops getting updates once onDestroy runs.
     * Nothing is removed when either the list or the observer is null.
     */
    private void deInitToFriend(String friendUID) {
        chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(this, friendUID);
        if (chattingDatas != null && chattingDatasObserver != null) {
            chattingDatas.removeObserver(chattingDatasObserver);
        }
    }

    // 经切面织入的方法入口，实际逻辑在doRealtimeVideoChatBody中
    private void doRealtimeVideoChat() {
        try {
            // Builds the runtime join point from the static part prepared in initJoinPoints; this
            // activity is passed as both the this object and the target.
            JoinPoint joinPoint = Factory.makeJP(realtimeVideoChatJoinPoint, this, this);
            AspectWeaver aspect = AspectWeaver.aspectOf();
            // DoRealtimeVideoChatClosure.run reads index 0 as the activity and index 1 as the join
            // point, so this array order must match that method.
            Object[] state = {this, joinPoint};
            // The aspect's around advice receives the closure, and doRealtimeVideoChatBody runs
            // when that advice proceeds.
            aspect.around(new DoRealtimeVideoChatClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Rethrows whatever the advice throws, checked exceptions included, unchanged through
            // sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * If a voice call is in progress, shows a dialog and returns. Otherwise it starts the outgoing
     * video-call activity for friendUIDForInit. This path makes no roster or online check.
     */
    public static final void doRealtimeVideoChatBody(final FriendChattingActivity friendChattingActivity, JoinPoint joinPoint) {
        if (friendChattingActivity.realTimeVoiceWrapper != null && friendChattingActivity.realTimeVoiceWrapper.isTalking()) {
            MainDialog.Builder builder = new MainDialog.Builder(friendChattingActivity);
            builder.setTitle(friendChattingActivity.$$(R.string.general_faild));
            builder.setMessage(friendChattingActivity.$$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source));
            builder.setPositiveButton(friendChattingActivity.$$(R.string.general_got_it), null);
            builder.build().ifPresent(MainDialog::show);
            return;
        }
        friendChattingActivity.startActivity(IntentFactory.createVideoCallOutIntent(friendChattingActivity, friendChattingActivity.friendUIDForInit));
    }

    // 经切面织入的方法入口，实际逻辑在doRealtimeVoiceChatBody中
    private void doRealtimeVoiceChat() {
        try {
            // Same around-advice pattern as doRealtimeVideoChat; DoRealtimeVoiceChatClosure
            // unpacks the same two-element state array.
            JoinPoint joinPoint = Factory.makeJP(realtimeVoiceChatJoinPoint, this, this);
            AspectWeaver aspect = AspectWeaver.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.around(new DoRealtimeVoiceChatClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Chooses one outcome, in this order: a dialog if a voice call is already running; a warning
     * toast naming the friend if the roster has no entry for them or shows them offline; otherwise
     * the outgoing call dialog.
     */
    public static final void doRealtimeVoiceChatBody(final FriendChattingActivity friendChattingActivity, JoinPoint joinPoint) {
        RosterElementEntity friend = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendChattingActivity.friendUIDForInit);
        if (friendChattingActivity.realTimeVoiceWrapper != null && friendChattingActivity.realTimeVoiceWrapper.isTalking()) {
            MainDialog.Builder builder = new MainDialog.Builder(friendChattingActivity);
            builder.setTitle(friendChattingActivity.$$(R.string.general_faild));
            builder.setMessage(friendChattingActivity.$$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source));
            builder.setPositiveButton(friendChattingActivity.$$(R.string.general_got_it), null);
            builder.build().ifPresent(MainDialog::show);
        } else if (friend == null || !friend.isOnline()) {
            // The nickname placeholder in the offline message is filled from the title view's
            // current text.
            WidgetUtils.showToast(friendChattingActivity, MessageFormat.format(friendChattingActivity.$$(R.string.general_lover_offline), String.valueOf(friendChattingActivity.viewNickName.getText())), WidgetUtils.ToastType.WARN);
        } else {
            // Once the call dialog reports acceptance, fireWhenFriendAccept starts
            // realTimeVoiceWrapper for this friend; fireEndExtra adds nothing.
            new VoiceCallOutDialog(friendChattingActivity, friendChattingActivity.friendUIDForInit) {
                @Override
                public void fireWhenFriendAccept() {
                    friendChattingActivity.realTimeVoiceWrapper.start(true, friendChattingActivity.friendUIDForInit, -1);
                }

                @Override
                public void fireEndExtra() {
                }
            }.show();
        }
    }

    /**
     * Sends the input text together with any quote. The callback clears the input and hides the
     * quote bar when the send helper invokes it.
     */
    private void doSendTextMessage() {
        sendPlainTextMessageImpl(new Observer() {
            @Override
            public void update(Observable observable, Object data) {

                txtMsg.setText("");
                quoteView.setVisibility(View.GONE);
            }
        });
    }

    // 经切面织入的方法入口，实际逻辑在initToFriendBody中
    private void initToFriend() {
        try {
            JoinPoint joinPoint = Factory.makeJP(initToFriendJoinPoint, this, this);
            AspectWeaver aspect = AspectWeaver.aspectOf();
            Object[] state = {this, joinPoint};
            // InitToFriendClosure.run unpacks the same activity and join point array.
            aspect.around(new InitToFriendClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Loads the nickname asynchronously, then binds the list to the friend's message list. The
     * observer is created before it is added, and the adapter receives the backing list, refreshes
     * and jumps to the bottom. This replaces the empty placeholder list made in
     * initListViewAndAdapter, so listAdapter must already exist.
     */
    public static final void initToFriendBody(final FriendChattingActivity friendChattingActivity, JoinPoint joinPoint) {
        // A failed name lookup is only logged; the title keeps whatever text it had.
        ProviderUtils.getUserInfoProvider().getUserNameAsync(friendChattingActivity.friendUIDForInit).subscribe(
                name -> friendChattingActivity.updateNickName(name),
                th -> {
                    Logger2.error(FriendChattingActivity.TAG, "获取用户信息失败");
                    Logger2.error(FriendChattingActivity.TAG, th.toString());
                    Logger2.error(FriendChattingActivity.TAG, "获取用户信息失败");
                });
        // Change notifications from the message list go to onChattingDataUpdated, which refreshes
        // the list and then chooses between scrolling and the unread balloon.
        friendChattingActivity.chattingDatasObserver = (observable, data) -> friendChattingActivity.onChattingDataUpdated(observable, data);
        friendChattingActivity.chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(friendChattingActivity, friendChattingActivity.friendUIDForInit);
        friendChattingActivity.chattingDatas.addObserver(friendChattingActivity.chattingDatasObserver);
        friendChattingActivity.listAdapter.setListData(friendChattingActivity.chattingDatas.getDataList());
        friendChattingActivity.listAdapter.notifyDataSetChanged();
        friendChattingActivity.listAdapter.showLastItem();
    }

    /**
     * Returns the uid of the friend whose chat is the top activity, or an empty string when the
     * top activity is another screen or that uid is still null; the result is never null.
     */
    @NonNull
    public static String getFriendId() {
        String friendUId = "";
        final Activity activity = ChatContext.getTopActivity();
        if (activity instanceof FriendChattingActivity) {
            final String friendUIDForInit = ((FriendChattingActivity) activity).friendUIDForInit;
            friendUId = (friendUIDForInit != null) ? friendUIDForInit : friendUId;
        }

        return friendUId;
    }

    /**
     * 滚动到最后一个Item.
     */
    private void scrollToLastPosition() {
        // Scrolls to index size-1: with 3 messages it scrolls to position 2, and with an empty
        // list the index is -1.
        listView.smoothScrollToPosition(chattingDatas.getDataList().size() - 1);
    }

    /**
     * 聊天功能（如当【更多】被打开时所显示的"拍摄"、"语音对讲"、"视频聊天"、"文档"等等功能）事件监听实现.
     */
    private void initChatFunctionsLisnter() {
        // 打开【更多】面板（如“拍摄”、“语音聊天”、“视频聊天”等）按钮的事件监听器实现
        btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard, toggles the function panel with auto(), then scrolls so the
                // newest message stays in view.
                ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                moreUIWrapper.auto();
                listAdapter.showLastItem();
            }
        });

        // 点击“编辑输入框”时的事件监听器实现
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input scrolls to the newest message and folds away the function
                // panel.
                listAdapter.showLastItem();
                moreUIWrapper.hide();

            }
        });
        // “编辑输入框”获得焦点时收回更多面板（如拍摄等功能按钮面板）的UI视图
        txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreUIWrapper.hide();
                }
            }
        });


        // 编辑框内容变化时，有内容则显示发送消息按钮，没有内容则显示更多按钮
        txtMsg.addTextChangedListener(new TextWatcher() {
            // Reads the EditText's current contents rather than the callback arguments.
            // afterTextChanged runs last, so its result is what stays on screen: typing "a" shows
            // Send and hides the plus button, and deleting it reverses that.
            private void autoSwitchSendAndPlusBtn() {
                String s = txtMsg.getText().toString();
                // 输入框有内容则显示【发送】按钮，就输入框无内容则显示【更多】按钮（而不显示【发送】按钮）
                if (s != null && s.length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoSwitchSendAndPlusBtn();
            }
        });

        // 点击列表时的事件监听器实现
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up on the list all hide the keyboard and the panel. Returning
                // false lets the ListView still scroll and handle its own item clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                        moreUIWrapper.hide();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 有关聊天时各种功能的UI初化（如果点击了【更多】按钮时展开的“拍摄”、“语音聊天”、“视频聊天”等按钮的初始化）.
     */
    private void initChatFunctionsUI() {
        // menuIndex values 1 to 9 map to the panel buttons, and any other index does nothing. Each
        // branch calls hide() right after starting its action, so the panel closes even while a
        // permission request is still pending.
        moreUIWrapper = new MoreUIWrapperX(this, layoutbottomContent) {
            @Override
            public void fireChatFunctionsAction(int menuIndex) {
                switch (menuIndex) {
                    case 1:
                        // The gallery picker opens from the observer, which runs only after camera
                        // and audio permission is granted.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                menuWindowForSendPic.doChoosePhoto();
                            }
                        }, null);
                        hide();
                        break;
                    case 2:
                        // Taking a photo goes straight to the image wrapper without a permission
                        // request here.
                        menuWindowForSendPic.doTakePhoto();
                        hide();
                        break;
                    case 3:
                        // The voice call starts only after camera and audio permission;
                        // doRealtimeVoiceChat then applies its own busy and online checks.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                                    @Override
                                    public void update(Observable observable, Object data) {
                                        doRealtimeVoiceChat();
                                    }
                                }
                                , null);
                        hide();
                        break;
                    case 4:
                        // The video call starts only after camera and audio permission.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                                    @Override
                                    public void update(Observable observable, Object data) {
                                        doRealtimeVideoChat();
                                    }
                                }
                                , null);
                        hide();
                        break;
                    case 5:
                        doShowGiftsToolsPopupWindow();
                        hide();
                        break;
                    case 6:
                        // File sending asks for all-files access. The chooser opens only when
                        // every requested permission is granted, and a permanent denial opens the
                        // system permission settings for the denied ones.
                        XXPermissions request = XXPermissions.with(FriendChattingActivity.this);
                        request.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
                        request.request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> allPermissionsGranted, boolean all) {
                                if (all) {
                                    SendFileHelper.openFileChooser(FriendChattingActivity.this);
                                }
                            }
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean never) {
                                if (never) {
                                    XXPermissions.startPermissionActivity(FriendChattingActivity.this, deniedPermissions);
                                }
                            }
                        });
                        hide();
                        break;
                    case 7:
                        // Short-video recording needs storage, camera and audio together; the
                        // recorder opens only if all three are granted.
                        XXPermissions pR = XXPermissions.with(FriendChattingActivity.this);
                        pR.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
                        pR.permission("android.permission.CAMERA");
                        pR.permission("android.permission.RECORD_AUDIO");
                        pR.request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> allPermissionsGranted, boolean all) {
                                if (all) {
                                    // Request code 1005 returns to onActivityResultBody, which
                                    // reads path, duration and reachedMaxRecordTime from the
                                    // result.
                                    Intent i = IntentFactory.createShortVideoRecordActivityIntent(FriendChattingActivity.this);
                                    FriendChattingActivity.this.startActivityForResult(i, 1005);
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean never) {
                                if (never) {
                                    XXPermissions.startPermissionActivity(FriendChattingActivity.this, deniedPermissions);
                                }
                            }
                        });
                        hide();
                        break;
                    case 8:
                        // Opens the contact picker for this friend chat; the chosen contact comes
                        // back under request code 1010.
                        Intent intent = IntentFactory.createUserChooseActivityIntent(FriendChattingActivity.this
                                , 0
                                , com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT
                                , friendUIDForInit);
                        FriendChattingActivity.this.startActivityForResult(intent, 1010);
                        hide();
                        break;
                    case 9:
                        // The location picker opens only after location permission, and its result
                        // returns under request code 1012.
                        PermissionManager.requestPermission_LOCATION(FriendChattingActivity.this,
                                new Observer() {
                                    @Override
                                    public void update(Observable observable, Object data) {
                                        Intent intent = IntentFactory.createGetLocationActivityIntent(FriendChattingActivity.this);
                                        FriendChattingActivity.this.startActivityForResult(intent, 1012);
                                    }
                                }
                                , null);
                        hide();
                        break;
                }
            }
        };
    }

    /**
     * 聊天页面的信息列表初始化.
     */
    private void initListViewAndAdapter() {
        // Placeholder empty list, so the adapter has data to read before initToFriendBody swaps in
        // the friend's real message list.
        if (chattingDatas == null) {
            chattingDatas = new ArrayListObservable<>();
        }

        // 初始化“新消息提示”气泡的UI包裹器
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            @Override
            public void fireOnClickBallon() {
                if (listAdapter != null)
                    listAdapter.showLastItem();
            }
        };

        // 实例化本地用户聊天界面的列表数据适配器
        listAdapter = new FriendChattingListAdapter(this, listView, friendUIDForInit);

        // A long press on an item opens the message menu at the last touch point.
        listAdapter.onItemLongClick((view, position) -> {
            showMessageMenu(view, position);
        });

        listView.setAdapter(listAdapter);
    }


    /**
     * Builds menu items from the message type and shows them as a float menu; a message that gets
     * no items shows no menu.
     */
    private void showMessageMenu(View view, Integer position) {
        Message ckm = listAdapter.getListData().get(position);
        if (ckm != null) {
            // Type 2 messages never get a menu, not even recall.
            if (ckm.getMsgType() == 2) {
                return;
            }
            ArrayList<MenuItem> items = new ArrayList<>();
            // Type 0 gets copy, forward, quote and delete.
            if (ckm.getMsgType() == 0) {
                items.add(new MenuItem().setItem("复制内容").setItemActionId(CONTEXT_MENU_ID_COPY));
                items.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                items.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                items.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
            }

            // Type 1 messages sent by this user, and every type 8 message, get forward, quote and
            // delete.
            if ((ckm.getMsgType() == 1 && ckm.getSenderId().equals(UserInfoData.getUserId()))
                    || (ckm.getMsgType() == 8)) {
                items.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                items.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                items.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
            }
            // Type 1 messages from the friend can be quoted. Forward is offered only when the file
            // named by the message text exists in the local send-picture folder, and delete is not
            // offered.
            if (ckm.getMsgType() == 1 && !ckm.getSenderId().equals(UserInfoData.getUserId())) {
                items.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                String destImg = SendImageHelper.getSendPicSavedDirHasSlash(AppContext.getApp()) + ckm.getText();
                File file = new File(destImg);
                if (file.exists()) {
                    items.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                }

            }
            // Types 5 and 6 get forward, quote and delete only if the local file still exists and
            // its MD5 equals the one in the message's FileMeta. Otherwise they can at most be
            // recalled.
            if (ckm.getMsgType() == 5 || ckm.getMsgType() == 6) {
                FileMeta fileMeta = FileMeta.fromJSON(ckm.getText());
                String filePath = fileMeta.getFilePath();
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    if (com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.getFileMD5(filePath).equals(fileMeta.getFileMd5())) {
                        items.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                        items.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                        items.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
                    }
                }
            }
            // Recall is added on top of the type-based items whenever messageCanBeRevoke allows
            // it.
            if (messageCanBeRevoke(ckm)) {
                items.add(new MenuItem().setItem("撤回消息").setItemActionId(CONTEXT_MENU_ID_RECALL));
            }
            if (items.isEmpty()) {
                return;
            }
            FloatMenu floatMenu = new FloatMenu(this);
            floatMenu.items(items);
            floatMenu.setOnItemClickListener((v, p) -> onMessageMenuItemClick(items, ckm, v, p));
            // The keyboard is hidden before the menu appears at the ACTION_DOWN point captured in
            // dispatchTouchEvent.
            ChatUiHelper.hideSoftInput(this);
            ChatUiHelper.resetSoftInput(this);
            floatMenu.show(floatMenuShowPoint);
        }
    }

    /**
     * position indexes the same items list the menu was built from, and the item's action id, not
     * the position, picks the branch.
     */
    private void onMessageMenuItemClick(ArrayList<MenuItem> items, Message message, View v, int position) {
        MenuItem menuItem = items.get(position);
        if (menuItem != null) {
            switch (menuItem.getItemActionId()) {
                case CONTEXT_MENU_ID_COPY:
                    ToolKits.copyTextToClipborad(this, QuoteView.getRealMessage(message.getText()));
                    WidgetUtils.showToast(this, "复制成功", WidgetUtils.ToastType.OK);
                    break;
                case CONTEXT_MENU_ID_FORWARD:
                    // Forwarding observes the user-selection result with this activity as
                    // lifecycle owner, and forwards the message to each list it emits.
                    ProviderUtils.getSelectUserProvider().selectAlarm().observe(this, list -> {
                        ForwardUtils.forward(list, message);
                    });
                    break;
                case CONTEXT_MENU_ID_QUOTE:
                    // Quoting fills the quote bar with the sender's name, the text without any
                    // nested quote, the type and the fingerprint. The scroll is posted so it runs
                    // after layout, and then the input takes focus with the keyboard shown.
                    String displayName = ProviderUtils.getUserInfoProvider().getUserNameSync(message.getSenderId());
                    listAdapter.showLastItem();
                    quoteView.setQuoteMessage(displayName, QuoteView.getRealMessage(message.getText()), message.getMsgType(), 0, this.friendUIDForInit, message.getFingerPrintOfProtocal());
                    quoteView.setVisibility(View.VISIBLE);
                    listView.post(() -> scrollToLastPosition());
                    txtMsg.setFocusable(true);
                    txtMsg.setFocusableInTouchMode(true);
                    txtMsg.requestFocus();
                    ChatUiHelper.showSoftInput();
                    break;
                case CONTEXT_MENU_ID_DELETE:
                    // Deletion asks for confirmation first, using chat type 0 and this message's
                    // protocol fingerprint.
                    doMessageDelete(0, message.getFingerPrintOfProtocal(), friendUIDForInit);
                    break;
                case CONTEXT_MENU_ID_RECALL:
                    // Recall uses chat type 0 and the title's current nickname.
                    doMessageRevoking(0, message, friendUIDForInit, viewNickName.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * True only when the date is positive and less than 120000 ms (2 minutes) old. A message sent
     * 119 s ago passes and one sent 120 s ago fails; a date of 0 or less always fails, while a
     * future date gives a negative difference and passes.
     */
    public static boolean messageIsNotTimeoutForRevoke(Message message) {
        long current = System.currentTimeMillis();
        long timeDiff = current - message.getDate();
        // 发出2分钟内的消息才可撤回
        if (message.getDate() > 0 && timeDiff < 120000L) {
            return true;
        }
        return false;
    }

    private void updateNickName(String n) {
        viewNickName.setText(n);
    }

    /**
     * Reads parseChatIntent's list by position: 0 is the friend uid, 1 the incoming-call flag, 2
     * the call request time, 3 the list position. The casts fail if that order or those types
     * change, and unboxing a null element throws.
     */
    @Override
    public void initDataFromIntent() {
        ArrayList<Object> dataArrayList = IntentFactory.parseChatIntent(this.getIntent());
        this.friendUIDForInit = (String) dataArrayList.get(0);
        this.startupRealTimeVoiceBeCallingForInit = (Boolean) dataArrayList.get(1);
        this.startupRealTimeVoiceBeCallingTimeForInit = (Long) dataArrayList.get(2);
        this.selectedIndex = (Integer) dataArrayList.get(3);
    }

    /**
     * 填充各UI组件的数据.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // 主界面布局文件
        setContentView(R.layout.chatting_list_view);
        StatusBarUtil.setStatusBar(Color.parseColor("#ededed"), this);

        // 初始化各UI组件
        // 输入框
        txtMsg = (EditText) this.findViewById(R.id.chatting_list_view_msgEdit);
        //  发送图片按钮
        btnSendImage = (Button) this.findViewById(R.id.chatting_list_view_sendImgBtn);
        // 发送语音按钮
        btnSendVoice = (Button) this.findViewById(R.id.chatting_list_view_voiceRecordBtn);
        // 发送按钮
        btnSend = (Button) this.findViewById(R.id.chatting_list_view_sendBtn);
        // 在没有发送按钮显示时，“+”号按钮，用来显示各种聊天功能按钮面板的（如“语音”、“拍摄”、“位置”等）
        btnOpenPlusFunctions = (Button) this.findViewById(R.id.chatting_list_view_plusBtn);

        // 昵称、在线状态
        viewNickName = (TextView) this.findViewById(R.id.chatting_list_view_nickNameView);
        viewLiveStatus = (TextView) this.findViewById(R.id.chatting_list_view_liveStatusView);
        btnBackToFriends = (Button) this.findViewById(R.id.chatting_list_view_backToFriendsBtn);
        // “更多”按钮
        btnSeeMore = (Button) this.findViewById(R.id.chatting_list_view_seeMoreBtn);

        // 本界面最外层的容器
        layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);
        //  输入框和发送、更多按钮底部区域的内容布局（如显示“聊天功能”的按钮菜单等）
        layoutbottomContent = (FrameLayout) this.findViewById(R.id.chatting_list_view_bottomContentFL);

        // 聊天内容列表
        listView = (ListView) this.findViewById(R.id.chatting_list_view_listView);

        // The list and adapter must exist before initToFriend, because initToFriendBody hands the
        // message list to listAdapter.
        quoteView = (QuoteView) this.findViewById(R.id.chatting_list_view_quoteView);
        // 信息列表初始化
        initListViewAndAdapter();

        // 好友聊天界面初始化
        initToFriend();

        // 实例化实时语音聊天功能UI视图包裹器（注：实例化要能在实现“收到语音聊天请求”时，弹出对应的功能UI界面，所以需要在
        // realTimeVoiceChatRequestObserver实例化之前被实例化哦）
        realTimeVoiceWrapper = new RealTimeVoiceWrapper(this);
        // 收到语音聊天请求的观察者实例化
        realTimeVoiceChatRequestObserver = new ObserverProvider.RealTimeVoiceChatRequestObserver(this, realTimeVoiceWrapper.getLayoutOfRealTimeVoiceOpr(), realTimeVoiceWrapper);
        // 仅当从通知栏的语音聊天请求进入本界面时
        if (startupRealTimeVoiceBeCallingForInit) {
            // An incoming call opened from the notification is valid for 26000 ms. Opened 20 s
            // after the request, the call UI shows at once because the friend uid is fed to the
            // request observer; opened after 30 s, a timeout dialog appears instead.
            long time4NoticeOutofdate = 26000L;
            // 没有超过接收语音聊天请求的有效时间：则直接显示语音聊天界面
            if ((System.currentTimeMillis() - startupRealTimeVoiceBeCallingTimeForInit) <= time4NoticeOutofdate) {
                realTimeVoiceChatRequestObserver.update(null, friendUIDForInit);
            }
            // 超过接收语音聊天请求的有效时间：则直接仅以对话框提示用户“超时”信息
            else {
                MainDialog.Builder builder = new MainDialog.Builder(this);
                builder.setTitle($$(R.string.general_prompt));
                builder.setMessage($$(R.string.real_time_chat_be_request_from_notification_timeout_hint));
                // The dialog's main button sends a fixed text message to the friend with no
                // completion callback.
                builder.setPositiveButton($$(R.string.real_time_chat_be_request_from_notification_timeout_hint_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendPlainTextMessageImpl($$(R.string.real_time_chat_be_request_from_notification_timeout_hint_message), null);
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton($$(R.string.general_cancel), null);

                builder.build().ifPresent(MainDialog::show);
            }
        }

        // 发送图片（当用户选择了“发送图片”按钮时，客户端界面的处理过程包裹器实例化位置）
        this.menuWindowForSendPic = new SendImageWrapper(FriendChattingActivity.this, layoutChattingRoot, friendUIDForInit, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT);

        // 聊天界面电源管理器
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // 设置唤醒锁
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");

        // 功能“更多”按钮展开面板后的各UI初始化
        initChatFunctionsUI();
        // 初始化广播接收者
        initBroadCastReciever();

        // 不在界面创建时加载数据
        this.setLoadDataOnCreate(false);

        // Tapping the quote bar hides it.
        quoteView.setOnClickListener((v) -> {
            v.setVisibility(View.GONE);
        });
        //如果有通知直接清除
        INotificationProvider notificationproviderc = (INotificationProvider) ARouterHelper.getInstance().build("/notification/notification").navigation();
        // Clears notifications tagged with this friend's uid; this is skipped when the
        // notification route resolves to null.
        if (notificationproviderc != null) {
            notificationproviderc.clearNotifyByTag(friendUIDForInit);
        }

        // A requested position takes priority over restoring the draft. After the jump it is reset
        // to -1 so it is applied once.
        if (selectedIndex >= 0) {
            listView.setSelection(selectedIndex);
            this.selectedIndex = -1;
        } else {
            // Posted so the scroll to the last item happens after the list has been laid out.
            listView.post(() -> {
                showLastItem();
            });
            // The draft saved by finish under alarm type 4 is split into its quote part and plain
            // text. A quote reopens the quote bar, and plain text refills the input and switches
            // to the Send button.
            String draft = Const.getIMClientManager().getAlarmsProvider().getDraft(4, friendUIDForInit);
            String m = QuoteView.getRealMessage(draft);
            if (!TextUtils.isEmpty(QuoteView.getQuoteMessage(draft))) {
                quoteView.setVisibility(View.VISIBLE);
                quoteView.setQuoteMessage(draft, 0, friendUIDForInit);
            }
            if (!TextUtils.isEmpty(m)) {
                txtMsg.setText(m);
                btnSend.setVisibility(View.VISIBLE);
                btnOpenPlusFunctions.setVisibility(View.GONE);
            }
        }

        // The face button is linked to the emoji board, adapter, panel wrapper and input so it can
        // coordinate them; it needs moreUIWrapper already created.
        FaceView.FaceBoardView face_board_view = (FaceView.FaceBoardView) findViewById(R.id.i_faceboard);
        FaceView.FaceButton face_button = (FaceView.FaceButton) findViewById(R.id.chatting_list_view_faceBtn);
        face_button.setRelatedData(face_board_view, listAdapter, moreUIWrapper, txtMsg);

    }

    /**
     * 设置各组件的监听事件处理.
     */
    @Override
    public void initListeners() {
        // One listener is shared by the status, nickname and see-more views. It opens personInfo
        // with the friend uid under key "id" and does nothing when there is no navigation
        // provider.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                INavigateControlCenterProvider navigateProvider = ProviderUtils.getNavigationProvider();
                if (navigateProvider != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", friendUIDForInit);
                    navigateProvider.navigateWithName(bundle, "personInfo");
                }
            }
        };
        viewLiveStatus.setOnClickListener(listener);
        viewNickName.setOnClickListener(listener);
        btnSeeMore.setOnClickListener(listener);

        // “发送消息”气泡按钮点击事件
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendTextMessage();
            }
        });

        // “返回到好友”气泡按钮点击事件
        btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, which saves the draft and may ask to end a
                // voice call first.
                FriendChattingActivity.this.finish();
            }
        });

        // “发送图片”按钮点击事件
        btnSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapter.showLastItem();
                menuWindowForSendPic.showChoice();
            }
        });

        // “发送语音”按钮点击事件
        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After audio permission is granted, the voice dialog is created once and reused.
                // onPause hides it and onDestroy dismisses it.
                PermissionManager.requestPermission_RECORD_AUDIO(FriendChattingActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        listAdapter.showLastItem();
                        if (sendVoiceDialog == null) {
                            sendVoiceDialog = new SendVoiceDialog(FriendChattingActivity.this, friendUIDForInit, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT);
                        }
                        sendVoiceDialog.show();
                    }
                }, null);
            }
        });

        // These listeners use moreUIWrapper, txtMsg and listView, which are created in initViews.
        initChatFunctionsLisnter();
    }

    private void refreshLiveStatusUI(boolean onlive) {
        if (onlive) {
            viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
            com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.setDrawLeft(FriendChattingActivity.this, R.drawable.sns_friend_list_form_item_status_online_ico2, viewLiveStatus);
        } else {
            viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
            com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.setDrawLeft(FriendChattingActivity.this, R.drawable.sns_friend_list_form_item_status_offline_ico2, viewLiveStatus);
        }
    }

    /**
     * 发送文本消息（如有引用内容则一并带上）.
     *
     * @param text            消息
     * @param completeCallback 回调
     */
    public void sendPlainTextMessageImpl(String text, Observer completeCallback) {
        // A quote whose message has since been recalled blocks the send with a dialog. Nothing is
        // sent and the callback never runs, so the input keeps its text.
        if (quoteView.messageIsRevoke(0, friendUIDForInit)) {
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("引用内容已撤回");
            builder.setPositiveButton(StringUtils.getString(R.string.general_yes), null);
            builder.build().ifPresent(MainDialog::show);
            return;
        }
        // getResultMessage merges any quote into the text before it is sent asynchronously.
        MessageHelper.sendPlainTextMessageAsync(this, friendUIDForInit, quoteView.getResultMessage(text), completeCallback);
    }

    /**
     * Overload that sends whatever is currently in the input box.
     */
    public void sendPlainTextMessageImpl(Observer completeCallback) {
        sendPlainTextMessageImpl(txtMsg.getText().toString(), completeCallback);
    }

    private void showLastItem() {
        listAdapter.showLastItem();
    }

    /**
     * 捕捉手指点击事件用.
     * <p>
     * 在此我们捕捉了ACTION_DOWN的事件后，直接记下它的屏点坐标值，在稍后
     * 显示消息长按菜单时可用.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records raw screen coordinates on each ACTION_DOWN before dispatching, so
        // showMessageMenu can place the float menu where the finger was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) event.getRawX();
            floatMenuShowPoint.y = (int) event.getRawY();
        }
        // An exception from normal dispatch is logged and the event is reported as not handled,
        // instead of propagating out of the activity.
        try {
            return super.dispatchTouchEvent(event);
        }
        catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * 删除消息前弹出确认框.
     */
    public void doMessageDelete(int chatType, String fingerPrint, String friendUID) {
        // Choosing "no" only closes the dialog; choosing "yes" runs doMessageDeleteImpl and then
        // dismisses it.
        MainDialog.Builder builder = new MainDialog.Builder(FriendChattingActivity.this);
        builder.setTitle(StringUtils.getString(R.string.general_are_u_sure));
        builder.setMessage(StringUtils.getString(R.string.chat_message_delete_prompt));
        builder.setPositiveButton(StringUtils.getString(R.string.general_yes), (dialog, which) -> onDeleteConfirmed(chatType, fingerPrint, friendUID, dialog, which));
        builder.setNeutralButton(StringUtils.getString(R.string.general_no), null);
        builder.build().ifPresent(MainDialog::show);
    }

    /**
     * Chat types 0 and 1 delete from the friend message provider and type 2 from the group
     * provider; any other type only logs. On success, the matching alarm type is 4, 8 or 9.
     */
    public void doMessageDeleteImpl(int chatType, String fingerPrint, String friendUID) {
        MessagesProvider.RemoveResult rr = null;
        switch (chatType) {
            case 0:
            case 1:
                rr = Const.getIMClientManager().getMessagesProvider().removeMessage(FriendChattingActivity.this, friendUID, fingerPrint, true);
                break;
            case 2:
                rr = Const.getIMClientManager().getGroupsMessagesProvider().removeMessage(FriendChattingActivity.this, friendUID, fingerPrint, true);
                break;
            default:
                Log.w(TAG, "无效的chatType=" + chatType + "，doMessageDelete无法继续！");
                break;
        }
        if (rr != null && rr.isDeletedSucess()) {
            int alarmType = -1;
            switch (chatType) {
                case 0:
                    alarmType = 4;
                    break;
                case 1:
                    alarmType = 8;
                    break;
                case 2:
                    alarmType = 9;
                    break;
            }
            Log.i(TAG, "》》》》》》》》》》》》result.isLast()=" + rr.isLast());
            // If the deleted message was the last one, the alarm preview and time fall back to the
            // previous message, or to empty text and time 0 when none remains.
            if (rr.isLast()) {
                Message newLastMessage = rr.getPreviousDeletedMessage();
                Const.getIMClientManager().getAlarmsProvider().updateAlarmContentAndTime(alarmType, friendUID, (newLastMessage != null ? MessageExt.parseMessageContentPreview(FriendChattingActivity.this, newLastMessage.getText(), newLastMessage.getMsgType()) : ""), (newLastMessage == null ? 0 : newLastMessage.getDate()), true);
            } else {
                // Otherwise, if the deleted message showed the time header, that header moves to
                // the message after it so the group still shows a time.
                Message delM = rr.getDeletedMessage();
                Message nextTimeM = rr.getBehindDeletedMessage();
                if (delM.isShowTopTime() && nextTimeM != null) {
                    nextTimeM.setShowTopTime(true);
                }
            }
        }
    }

    /**
     * Validates the message, shows progress, builds the revoke metadata, registers the pending
     * revoke under a fresh fingerprint and sends the revoke command for the given chat type. A
     * null message or a failed MessageBeRevoke.create shows an error dialog.
     */
    public void doMessageRevoking(int chatType, Message message, String friendUid, String friendNickname) {
        if (message == null) {
            Log.w(TAG, "【消息撤回】doMessageRevoking中，message == null！");
            WidgetUtils.showWithDialog(this, $$(R.string.general_error), "无法撤回消息，请重启应用后再试！");
            return;
        }
        // Only a group owner (chat type 2) skips the 2-minute limit; anyone else past it gets a
        // dialog that formats the limit as 2.
        boolean canbeRevoke = chatType == 2 && GroupsProvider.isThisGroupOwner(friendUid);
        if (!canbeRevoke && !messageIsNotTimeoutForRevoke(message)) {
            WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), MessageFormat.format($$(R.string.chat_message_has_timeout_for_revoke), 2));
            return;
        }
        String revokedOperatorUid = null;
        String revokedOperatorNickname = null;
        boolean isOperator = (chatType == 2);
        // Group messages are identified by their parent fingerprint and others by their protocol
        // fingerprint. The same value keys the progress dialog and the revoke metadata.
        String fp = (chatType == 2 ? message.getFingerPrintOfParent() : message.getFingerPrintOfProtocal());
        showMessageRevokingProgess(fp);
        // Operator uid and nickname are filled only for group messages received from others; in
        // every other case both stay null.
        if (isOperator && !message.isOutgoing()) {
            revokedOperatorUid = message.getSenderId();
            revokedOperatorNickname = message.getSenderDisplayName();
        }
        // A null meta ends the method before any revoke is registered or sent.
        RevokedMeta meta = MessageRevokingManager.constructRevokedMetaForOperator(fp, revokedOperatorUid, revokedOperatorNickname);
        if (meta == null) {
            return;
        }

        // The revoke command gets its own new fingerprint, separate from the message's.
        // revokeStart receives it with the message before the command is sent, and the
        // confirmation broadcast later carries both fingerprints.
        String fpForRevokeCMD = Protocal.genFingerPrint();
        MessageRevokingManager.MessageBeRevoke messageBeRevoke = MessageRevokingManager.MessageBeRevoke.create(chatType, message);
        if (messageBeRevoke != null) {
            Const.getMessageRevokingManager().revokeStart(fpForRevokeCMD, messageBeRevoke);

            if (chatType == 0)
                MessageHelper.sendRevokeMessageAsync(this, fpForRevokeCMD, friendUid, meta, null);
            else if (chatType == 1)
                TMessageHelper.sendRevokeMessageAsync(this, fpForRevokeCMD, friendUid, friendNickname, meta, null);
            else if (chatType == 2)
                GMessageHelper.sendRevokeMessageAsync(this, fpForRevokeCMD, friendUid, meta, null);
            else
                Log.w(TAG, "【消息撤回】发送撤回指令，无效的chatType=" + chatType);
        } else {
            Log.w(TAG, "【消息撤回】撤回指令发出前MessageBeRevoke.create后，messageBeRevoke==null!");
            WidgetUtils.showWithDialog(this, $$(R.string.general_error), "无法撤回，请重启应用后再试！");
        }
    }


    /**
     * 消息是否需要显示撤回按钮时的判断依据（目前的逻辑是是本地发出和2分钟内的消息才有撤回按钮）.
     *
     * @param message
     * @return 可撤回则return true
     */
    public boolean messageCanBeRevoke(Message message) {
        // 聊天消息用于服务端重发及消息撤回的指纹不为null表示是本地发出的、且未超时的消息才能被撤回
        if (message == null || message.isControl() || message.getFingerPrintOfProtocal() == null || !message.isOutgoing()) {
            // Null, control, fingerprint-less and incoming messages are never recallable;
            // everything else passes only within the 2-minute window.
            return false;
        }
        return messageIsNotTimeoutForRevoke(message);
    }

    // 经切面织入的方法入口，实际逻辑在onActivityResultBody中
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same around-advice pattern as doRealtimeVoiceChat, but the join point also carries the
        // boxed request and result codes and the Intent.
        try {
            JoinPoint joinPoint = Factory.makeJP(activityResultJoinPoint, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
            AspectWeaver aspect = AspectWeaver.aspectOf();
            // The order activity, requestCode, resultCode, data, join point must match the indexes
            // OnActivityResultClosure.run reads; the codes are boxed here and unboxed there.
            Object[] state = {this, Conversions.intObject(requestCode), Conversions.intObject(resultCode), data, joinPoint};
            aspect.around(new OnActivityResultClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Routes results by request code: 1001 and 1002 go to the image wrapper, 1003 does nothing,
     * 1004 sends a chosen file, 1005 a recorded short video, 1010 a contact card and 1012 a
     * location. Branches test the Intent for null rather than resultCode.
     */
    public static final void onActivityResultBody(final FriendChattingActivity friendChattingActivity, int requestCode, int resultCode, Intent intent, JoinPoint joinPoint) {
        // The superclass handler is reached through superOnActivityResult, because this static
        // method cannot call super on the activity itself.
        friendChattingActivity.superOnActivityResult(requestCode, resultCode, intent);
        if (requestCode != 1001 && requestCode != 1002) {
            if (requestCode == 1003) {

            } else if (requestCode == 1004) {
                if (intent != null) {
                    // Only the first selected path is sent; any further selections are ignored.
                    List<String> selectPaths = intent.getStringArrayListExtra("paths");
                    if (selectPaths != null && selectPaths.size() > 0) {
                        Log.i(TAG, "【文件选择】选中了发送的文件" + selectPaths.get(0));
                        new SendFileProcessor(friendChattingActivity, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT, friendChattingActivity.friendUIDForInit, null, selectPaths.get(0)).doSend();
                    }
                } else {
                    Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
                }
            } else if (requestCode == 1005) {
                if (intent != null) {
                    String savedPath = intent.getStringExtra("path");
                    // Duration defaults to 0 ms and the max-time flag to false when the recorder
                    // omits them.
                    long duration = intent.getLongExtra("duration", 0);
                    boolean reachedMaxRecordTime = intent.getBooleanExtra("reachedMaxRecordTime", false);
                    Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + duration + "ms)，存放路径为：" + savedPath);
                    new SendShortVideoProcessor(friendChattingActivity, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT, friendChattingActivity.friendUIDForInit, null, savedPath, duration, reachedMaxRecordTime).doSend();
                } else {
                    Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
                }
            } else if (requestCode == 1010) {
                if (intent != null) {
                    // If the friend is missing from the roster, the contact result is dropped
                    // without any message.
                    RosterElementEntity friend = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendChattingActivity.friendUIDForInit);
                    if (friend == null) {
                        return;
                    }
                    // The chosen contact travels as selectUser, while displayName and uid below
                    // belong to the current friend, who is shown in the confirmation.
                    ContactMeta selectUser = (ContactMeta) intent.getSerializableExtra("selected_user");
                    String displayName = friend.getNickname();
                    String uid = friend.getUser_uid();
                    new UserChooseResultConfirm(friendChattingActivity, displayName, uid, selectUser) {
                        public void afterClickOK(EditText editText) {
                            com.quanelor.rc.im.eva.android.ToolKits.hideInputMethod(friendChattingActivity, editText);
                            friendChattingActivity.listAdapter.showLastItem();
                        }

                        public void doClickCancel(EditText editText) {
                            com.quanelor.rc.im.eva.android.ToolKits.hideInputMethod(friendChattingActivity, editText);
                        }

                        public void doClickOK(String text) {
                            // The contact card is sent first. Its completion observer then sends
                            // the typed note as a separate text message, unless the note is blank.
                            Observer observer = new Observer() {
                                public void update(Observable o, Object arg) {
                                    if (!FileSizeFormatter.isBlank(text, true)) {
                                        MessageHelper.sendPlainTextMessageAsync(friendChattingActivity, friendChattingActivity.friendUIDForInit, text, null);
                                    }
                                }
                            };
                            MessageHelper.sendContactMessageAsync(friendChattingActivity, friendChattingActivity.friendUIDForInit, selectUser, observer);
                        }

                        public void loadHeadIcon(ImageView imageViewToLoad) {
                            // Shows the friend's cached avatar at 90 by 90 in the confirmation
                            // view.
                            new ShowUserAvatar(friendChattingActivity, uid, imageViewToLoad, true, 90, 90).showCahedAvatar();
                        }
                    };
                }
            } else if (requestCode == 1012 && intent != null) {
                // A 1012 result without a location shows a prompt, and a 1012 result with a null
                // Intent is ignored.
                LocationMeta location = (LocationMeta) intent.getSerializableExtra("selected_location");
                if (location != null) {
                    Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> " + location.getLocationTitle() + " ," + location.getLocationContent() + " ,经度：" + location.getLongitude() + "，纬度：" + location.getLatitude() + ", 图片：" + location.getPrewviewImgFileName());
                    MessageHelper.sendLocationMessageAsync(friendChattingActivity, friendChattingActivity.friendUIDForInit, location, null);
                    return;
                }
                WidgetUtils.showWithDialog(friendChattingActivity, friendChattingActivity.$$(R.string.general_prompt), friendChattingActivity.$$(R.string.get_location_is_null));
            }
        } else {
            friendChattingActivity.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * No server data is used here; initViews disables loading on create, and queryData returns
     * null.
     */
    @Override
    public void refreshToView(Object object) {

    }

    @Override
    public DataFromServer queryData(String... params) {
        return null;
    }

    /**
     * Always refreshes the list first, and does nothing more when data is null. Outgoing messages
     * scroll to the bottom unless the update is a removal. Otherwise, if the bottom is not
     * visible, an add raises the unread balloon by 1; if the bottom is visible, it scrolls to keep
     * up.
     */
    private void onChattingDataUpdated(Observable observable, Object data) {
        listAdapter.notifyDataSetChanged();
        if (data != null) {
            ArrayListObservable.UpdateDataToObserver _boxObj = (ArrayListObservable.UpdateDataToObserver) data;
            // Assumes the extra data on the update box is a Message whenever it is not null.
            if (_boxObj.getExtraData() != null && ((Message) _boxObj.getExtraData()).isOutgoing()) {
                if (!_boxObj.getUpdateType().equals(ArrayListObservable.UpdateTypeToObserver.remove)) {
                    if (listAdapter != null) {
                        listAdapter.showLastItem();
                    }
                }
            } else if (!listAdapter.isLastItemVisible()) {
                if (_boxObj.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add) {
                    if (unreadMessageBallonWrapper != null) {
                        unreadMessageBallonWrapper.addUnreadCount(1);
                    }
                }
            } else {
                if (listAdapter != null) {
                    listAdapter.showLastItem();
                }
            }
        }
    }

    /**
     * 离开本聊天界面前保存草稿，正在语音对讲时先确认是否结束.
     */
    @Override
    public void finish() {
        // Saves the draft under alarm type 4 first, both the quote-merged text and the plain text,
        // so it is stored even if the dialog below keeps the screen open.
        Const.getIMClientManager().getAlarmsProvider().setDraft(4, friendUIDForInit, quoteView.getResultMessage(txtMsg.getText().toString()), QuoteView.getRealMessage(txtMsg.getText().toString()));
        // 如果本次正在语音对讲，则在本界面被关闭时也主动关闭语音对讲功能
        if (realTimeVoiceWrapper != null && realTimeVoiceWrapper.isTalking()) {
            // During a voice call, closing waits for confirmation. Yes stops the call without
            // another prompt and calls super.finish directly, so the draft is not saved again; no
            // keeps the screen open.
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle(StringUtils.getString(R.string.general_prompt));
            builder.setMessage(getString(R.string.real_time_chat_end_chatting));
            builder.setPositiveButton(StringUtils.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    realTimeVoiceWrapper.stopNoConfirm(true);
                    FriendChattingActivity.super.finish();
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(getString(R.string.general_no), null);

            builder.build().ifPresent(MainDialog::show);
            return;
        }

        // With no call running, the screen closes at once after the draft is saved.
        super.finish();
    }


    /**
     * 显示消息撤回操作的进度提示.
     *
     * @param messageFingerPrint
     */
    public void showMessageRevokingProgess(String messageFingerPrint) {
        // Hides and drops any earlier progress dialog first, so at most one is tracked. Pressing
        // back in the new one also finishes the activity unless it is already finishing.
        if (this.messageRevokingDialogProgess != null) {
            this.messageRevokingDialogProgess.hide(true, null);
            this.messageRevokingDialogProgess = null;
        }
        this.messageRevokingDialogProgess = new MessageRevokingDialogProgess(this) {
            @Override
            public void backPressed() {
                super.backPressed();
                if (!FriendChattingActivity.this.isFinishing())
                    FriendChattingActivity.this.finish();
            }
        };
        this.messageRevokingDialogProgess.show(messageFingerPrint);
    }

    /**
     * 隐藏消息撤回操作的进度提示.
     *
     * @param messageFingerPrint
     */
    public void hideMessageRevokingProgess(boolean immediately, String messageFingerPrint) {
        // Hides the dialog with the given fingerprint and clears the reference, so a repeated call
        // does nothing.
        if (messageRevokingDialogProgess != null) {
            messageRevokingDialogProgess.hide(false, messageFingerPrint);
            this.messageRevokingDialogProgess = null;
        }
    }

    /**
     * 初始化广播接收者.
     */
    public void initBroadCastReciever() {
        // A finished map-preview download only redraws the list, so location items can show the
        // new image.
        this.locationMsgPreviewImgUploadedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fileName = intent.getStringExtra("fname");
                Log.i(TAG, "【好友聊天界面-收到位置消息地图预览图" + fileName + "保存完成的通知！】");
                listAdapter.notifyDataSetChanged();
            }
        };
        // Registered here and unregistered in onDestroy.
        BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(FriendChattingActivity.this, this.locationMsgPreviewImgUploadedBR);

        this.revokeCMDRecievedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The confirmation broadcast closes the progress dialog for the revoked message's
                // fingerprint and redraws the list to show the recall.
                String fpForRevokeCMD = intent.getStringExtra("fp_for_revoke_cmd");
                String fpForMessage = intent.getStringExtra("fp_for_message");

                Log.i(TAG, "【消息撤回】收到 fpForMessage=" + fpForMessage + "、fpForRevokeCMD=" + fpForRevokeCMD + " 已通过QoS确认送达的广播通知！");
                hideMessageRevokingProgess(false, fpForMessage);
                listAdapter.notifyDataSetChanged();
            }
        };
        BroadcastToolKits.revokeCMDRecieved_REGISTER(FriendChattingActivity.this, this.revokeCMDRecievedBR);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the uid and the two incoming-call values under keys named after the fields;
        // onRestoreInstanceState reads the same three keys.
        super.onSaveInstanceState(outState);
        outState.putString("friendUIDForInit", friendUIDForInit);
        outState.putBoolean("startupRealTimeVoiceBeCallingForInit", startupRealTimeVoiceBeCallingForInit);
        outState.putLong("startupRealTimeVoiceBeCallingTimeForInit", startupRealTimeVoiceBeCallingTimeForInit);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.friendUIDForInit = savedInstanceState.getString("friendUIDForInit");
        this.startupRealTimeVoiceBeCallingForInit = savedInstanceState.getBoolean("startupRealTimeVoiceBeCallingForInit");
        this.startupRealTimeVoiceBeCallingTimeForInit = savedInstanceState.getLong("startupRealTimeVoiceBeCallingTimeForInit");
    }

    @Override
    public void onDestroy() {
        // 结束实时语音对讲
        realTimeVoiceWrapper.stopNoConfirm(true);

        // Stops the voice call without prompting, closes the voice dialog and lets the adapter
        // release its resources before detaching the message observer.
        if (sendVoiceDialog != null)
            sendVoiceDialog.dismiss();
        if (listAdapter != null) {
            listAdapter.forParentDestraoy();
        }
        // 退出聊天界面后移除聊天消息数据的观察者
        deInitToFriend(friendUIDForInit);
        // Clears the shared gift observer and unregisters both receivers from
        // initBroadCastReciever before the superclass teardown.
        Const.getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
        BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(FriendChattingActivity.this, locationMsgPreviewImgUploadedBR);
        BroadcastToolKits.revokeCMDRecieved_UNREGISTER(FriendChattingActivity.this, revokeCMDRecievedBR);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing the front chatting uid and the call and file observers means this screen's
        // observers stop receiving those events while it is paused; onResume installs them again.
        super.onPause();
        // 离开前台时清除当前正在聊天的好友uid及各观察者
        Const.getIMClientManager().setCurrentFrontChattingUserUID(null);
        Const.getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
        Const.getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);
        Const.getBigFileUploadManager().setFileStatusChangedObserver(null);

        // Paired with acquire in onResume. Android wake locks are reference counted by default, so
        // each acquire needs exactly one release.
        wakeLock.release();

        if (sendVoiceDialog != null)
            sendVoiceDialog.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到前台时记录当前正在聊天的好友uid
        Const.getIMClientManager().setCurrentFrontChattingUserUID(friendUIDForInit);

        // Reinstalls the call observers removed in onPause. The live-status observer is installed
        // on RosterElementEntity itself rather than per instance.
        Const.getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(viodeoChatRequestObserver);
        Const.getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(realTimeVoiceChatRequestObserver);

        RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);
        Const.getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);

        wakeLock.acquire();

        // Reads this friend's flag count before resetting the type-4 alarm count to 0, because
        // after the reset the old value is gone.
        chatMessageFlagNum = Const.getIMClientManager().getAlarmsProvider().getChatMessageFlagNum(friendUIDForInit);
        Const.getIMClientManager().getAlarmsProvider().resetFlagNum(4, friendUIDForInit, 0, true);
        refreshLiveStatusUIAuto();
    }

    private void refreshLiveStatusUIAuto() {

    }

    public void doShowGiftsToolsPopupWindow() {
    }

    private void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The generic cast lets a checked Throwable leave a method with no throws clause. The cast is
     * unchecked, so the original exception is thrown as it is and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * List adapter for this friend chat. It reads the activity's chattingDatas field, supplies no
     * avatars, and sends uploaded images and voice clips through MessageHelper.
     */
    public class FriendChattingListAdapter extends AbstractChattingListAdapter {
        public FriendChattingListAdapter(Activity context, ListView hostListView, String friendUID) {
            super(context, hostListView, friendUID, 0, true);
        }

        @Override
        public ArrayListObservable<Message> getChattingDatas() {
            // Returns the field itself each time, so the list swapped in by initToFriendBody is
            // picked up.
            return chattingDatas;
        }

        @Override
        public Bitmap getFriendAvatarBitmap() {
            // 聊天界面中不显示头像
            return null;
        }

        @Override
        public Bitmap getLocalAvatarBitmap() {
            // 聊天界面中不显示头像
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            return v;
        }

        @Override
        public void onScrollToBottom() {
            // Reaching the bottom clears the unread balloon counter that onChattingDataUpdated
            // raises.
            if (unreadMessageBallonWrapper != null)
                unreadMessageBallonWrapper.resetUnreadCount();
        }

        @Override
        public void reSendImpl(Message dataContent) {
            // Resending goes through ReSendHelper with the base adapter's context and friend uid.
            ReSendHelper.reSend((Activity) context, dataContent, friendUID);
        }

        @Override
        public void sendImageOrVoiceMessageAsyncImpl(int lxClientMessageAction, boolean succ, String fileUrl, String fileName) {

            // After a successful upload, action 1 sends an image message and action 2 a voice
            // message with the uploaded URL and file name. A failure or any other action sends
            // nothing.
            if (succ) {
                // 1：图片消息，2：语音消息
                if (lxClientMessageAction == 1)
                    MessageHelper.sendImageMessageAsync((Activity) context, friendUIDForInit, fileUrl, fileName, null);
                else if (lxClientMessageAction == 2)
                    MessageHelper.sendVoiceMessageAsync((Activity) context, friendUIDForInit, fileUrl, fileName, null);
            }
        }


    }

    /**
     * Static join-point descriptors, one per advised method. They are built once by the static
     * initializer and read each time an entry point creates its runtime join point.
     */
    private static JoinPoint.StaticPart activityResultJoinPoint;
    private static JoinPoint.StaticPart initToFriendJoinPoint;
    private static JoinPoint.StaticPart realtimeVideoChatJoinPoint;
    private static JoinPoint.StaticPart realtimeVoiceChatJoinPoint;
    /**
     * Simple class name used as the log tag throughout this class and its nested types.
     */
    private static final String TAG;

    static {
        initJoinPoints();
        TAG = FriendChattingActivity.class.getSimpleName();
    }

    /**
     * Describes each advised method for AspectJ: a method-execution kind, a modifier string ("2"
     * private, "1" public), the name, the declaring class, parameter types and names, and the void
     * return type. Only onActivityResult has parameters.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FriendChattingActivity.java", FriendChattingActivity.class);
        realtimeVoiceChatJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doRealtimeVoiceChat", "com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity", "", "", "", "void"), 1462);
        realtimeVideoChatJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doRealtimeVideoChat", "com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity", "", "", "", "void"), 1507);
        initToFriendJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initToFriend", "com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity", "", "", "", "void"), 1582);
        activityResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity", "int:int:android.content.Intent", "requestCode:resultCode:data", "", "void"), 1710);
    }
}
