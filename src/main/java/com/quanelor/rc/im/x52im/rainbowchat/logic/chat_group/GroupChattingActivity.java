/*
 * Runs a group or world-channel chat screen. It reads the group id, name and start position from
 * the launching intent, binds the group's observable message list to a list adapter, and wires the
 * input bar, the "more" panel, voice, image, file, video, contact-card, location and @-mention
 * flows. Several of these flows start child activities whose results return to onActivityResult by
 * request code. onResume and onPause pair the wake lock, the foreground-group id and the upload
 * observer. onDestroy detaches the list observer, the speech-limit observer and the revoke
 * broadcast receiver that initViews set up.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group;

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
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eva.framework.dto.DataFromServer;
import com.google.common.reflect.TypeToken;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.cmc.bean.GroupMemberBean;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.ait.edit.MentionEditText;
import com.quanelor.rc.im.ait.edit.listener.InsertData;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader2;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.floatmenu.FloatMenu;
import com.quanelor.rc.im.floatmenu.MenuItem;
import com.quanelor.rc.im.forward.ForwardUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupChattingMoreUIWrapperX;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GReSendHelper;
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
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceDialog;
import com.quanelor.rc.im.x52im.rainbowchat.logic.sns_group.GroupsActivity;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryGroupInfo;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import com.blankj.utilcode.util.GsonUtils;
import java8.util.stream.StreamSupport;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.permissions.OnPermissionCallback;
import unnamed.FileSizeFormatter;
import com.hjq.permissions.XXPermissions;
import com.blankj.utilcode.util.KeyboardUtils;

@Route(path = "/chat/groupChat")
public class GroupChattingActivity extends DataLoadableActivity {
    private static final String TAG = GroupChattingActivity.class.getSimpleName();

    /**
     * Action ids for long-press menu items: forward 2, quote 3, delete 4 and recall 5, each
     * derived from the one before, with copy fixed at 1 below. onFloatMenuItemClick switches on
     * these, so the five values must stay distinct.
     */
    private static final int CONTEXT_MENU_ID_FORWARD = 2;
    private static final int CONTEXT_MENU_ID_QUOTE = CONTEXT_MENU_ID_FORWARD + 1;
    private static final int CONTEXT_MENU_ID_DELETE = CONTEXT_MENU_ID_QUOTE + 1;
    private static final int CONTEXT_MENU_ID_RECALL = CONTEXT_MENU_ID_DELETE + 1;
    private final int CONTEXT_MENU_ID_COPY = 1;
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, written by dispatchTouchEvent and
     * read by showMessageMenu, so the float menu opens where the finger pressed the list item.
     */
    private Point floatMenuShowPoint = new Point();
    /**
     * Bar showing the message being quoted. Its content is merged into outgoing text by
     * getResultMessage and into the saved draft in finish, and it is restored from the draft in
     * initViews.
     */
    private QuoteView quoteView;
    /**
     * 当前聊天窗口的聊天目标（群聊ID）.
     */
    private String gidFromIntent = null;
    /**
     * 当前聊天窗口的聊天目标名称（群聊名称）.
     */
    private String gnameFromIntent = null;
    /**
     * Cached nickname-display setting for this group. onResume compares it with the stored
     * preference and redraws the list only when it changed; the adapter reads it through
     * isShowNickName.
     */
    private boolean isShowUserNick = true;
    /**
     * List position from the intent. initViews jumps there when it is zero or more and then sets
     * it to -1; otherwise it scrolls to the bottom and restores the draft.
     */
    private int selectedIndex;
    // 屏幕常亮相关变量
    private PowerManager powerManager = null;
    /**
     * Created in initViews, acquired in onResume and released in onPause, so it is held only while
     * the screen is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;
    // 顶部标题栏相关UI控件的引用
    private TextView viewTitle;
    private ImageView viewSilentIco;
    private Button btnBack = null;
    private ViewGroup layoutUserHint = null;
    private ViewGroup layoutSilence = null;
    private CheckBox btnSilence = null;
    private ViewGroup layoutViewGroupInfo = null;
    private Button btnViewGroupInfo = null;
    /**
     * At most one revoke progress dialog exists. showMessageRevokingProgess hides any previous one
     * first, and hideMessageRevokingProgess drops it when the revoke confirmation broadcast
     * arrives.
     */
    public MessageRevokingDialogProgess messageRevokingDialogProgess = null;
    /**
     * Counts incoming messages added while the list is not scrolled to its end. Tapping the
     * balloon scrolls to the last item, and the adapter's onScrollToBottom resets the count.
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    private LinearLayout layoutChattingRoot = null;

    /**
     * 当前聊天窗口发送图片的浮出层的引用.
     */
    private SendImageWrapper menuWindowForSendPic = null;
    /**
     * Created on the first granted voice-button click and reused afterwards; hidden in onPause and
     * dismissed in onDestroy.
     */
    private SendVoiceDialog sendVoiceDialog;
    /**
     * 当前聊天窗口底部的"更多"聊天扩展功能UI界面的封装对象.
     */
    private GroupChattingMoreUIWrapperX bbsMoreUIWrapper;
    /**
     * Input field that accepts both plain text and inserted mention data. getFormatCharSequence
     * supplies the text that is sent and the text saved as a draft.
     */
    private MentionEditText txtMsg;
    private Button aitButton;
    private FrameLayout layoutbottomContent;
    private Button btnOpenPlusFunctions;
    private Button btnSendImage;
    private Button btnSendVoice;
    private Button btnSend;
    /**
     * Speech-limit label, shown, hidden and updated by the observer set in
     * initProhibitSpeechChecker. Tapping it repeats the limit toast.
     */
    private TextView viewProhibit;
    /**
     * 当前聊天窗口中聊天消息列表的ListView.
     */
    private ListView listView;
    /**
     * 当前聊天界面的聊天消息列表数据.
     */
    private ArrayListObservable<Message> chattingDatas = null;
    /**
     * Created in initToGroup and attached to chattingDatas; deInitToGroup removes it when the
     * activity is destroyed.
     */
    private Observer chattingDatasObserver = null;
    /**
     * 当前聊天对象的聊天消息列表的数据适配器.
     */
    private GroupChattingListAdapter listAdapter;
    /**
     * Built when the field is initialised but only touches listAdapter when the upload manager
     * calls it. It is registered in onResume and cleared in onPause for ordinary groups.
     */
    private Observer fileStatusChangedObserver = createFileStatusChangedObserver();

    /**
     * Registered in initViews and unregistered in onDestroy with the same reference, so this field
     * must keep the registered instance.
     */
    public BroadcastReceiver revokeCMDRecievedBR = null;

    /**
     * Redraws the whole list on every upload-status notification, whatever the data argument
     * carries.
     */
    private Observer createFileStatusChangedObserver() {
        return new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Positive-button handler for the delete confirmation: runs the delete first, then closes the
     * dialog.
     */
    private void confirmMessageDelete(int chatType, String fp, String __uid, DialogInterface dialog, int which) {
        this.doMessageDeleteImpl(chatType, fp, __uid);
        dialog.dismiss();
    }

    /**
     * Fetches this gid's list from the group messages provider again and removes this screen's
     * observer from it. After that, later list changes no longer call back into this activity. The
     * null checks cover a list that was never obtained or an observer that was never created.
     */
    private void deInitToGroup(final String gid) {
        chattingDatas = Const.getIMClientManager().getGroupsMessagesProvider().getMessages(this, gid);
        if (chattingDatas != null && chattingDatasObserver != null) {
            chattingDatas.removeObserver(chattingDatasObserver);
        }
    }

    /**
     * Hides the keyboard, then lets auto() toggle the "more" panel, then scrolls to the newest
     * message so it stays visible above the panel.
     */
    private void onPlusFunctionsClicked(View currentView) {
        ToolKits.hideInputMethod(this, txtMsg);
        bbsMoreUIWrapper.auto();
        listAdapter.showLastItem();
    }

    /**
     * Never null. The result is the gid only when ActivityUtils.getTopActivity() yields a GroupChattingActivity with a gid
     * set, otherwise an empty string.
     */
    @NonNull
    public static String getGroupId() {
        String groupId = "";
        Activity activity = ActivityUtils.getTopActivity();
        // instanceof is false for a null top activity, so the empty-string result covers that case
        // too.
        if (activity instanceof GroupChattingActivity) {
            String gidFromIntent = ((GroupChattingActivity) activity).gidFromIntent;
            if (gidFromIntent != null) {
                groupId = gidFromIntent;
            }
        }
        return groupId;
    }

    /**
     * Shared toast for every send path that finds this group's speech checker reporting a limit.
     */
    private void hintForProhibit() {
        WidgetUtils.showToast(GroupChattingActivity.this, $$(R.string.bbs_send_message_prohibit_hint), WidgetUtils.ToastType.INFO);
    }

    /**
     * Every listener here uses bbsMoreUIWrapper and listAdapter, so both must exist before any of
     * these callbacks fire.
     */
    private void initChatFunctionsLisnter() {
        btnOpenPlusFunctions.setOnClickListener(view -> {
            this.onPlusFunctionsClicked(view);
        });
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.showLastItem();
                bbsMoreUIWrapper.hide();
            }
        });
        txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bbsMoreUIWrapper.hide();
                }
            }
        });
        // Shows the send button while the input holds text and the plus button otherwise. All
        // three callbacks run the same check on the field's current text. For example, typing "a"
        // into an empty field makes afterTextChanged read "a", show send and hide plus.
        txtMsg.addTextChangedListener(new TextWatcher() {
            private void autoSwitchSendAndPlusBtn() {
                String s = txtMsg.getText().toString();
                if (s != null && s.length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                this.autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.autoSwitchSendAndPlusBtn();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.autoSwitchSendAndPlusBtn();
            }
        });


        // Any down, move or up touch on the message list hides the keyboard and the "more" panel.
        // Returning false leaves the event unconsumed, so the list still scrolls and its items
        // still receive clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE: {
                        ToolKits.hideInputMethod(GroupChattingActivity.this, txtMsg);
                        bbsMoreUIWrapper.hide();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the "more" panel and maps its tags to actions: 1 chooses a photo and 2 takes one. 3
     * opens the file chooser after storage permission, 4 records a short video (request 1005)
     * after storage, camera and audio permission, 5 picks a contact card (1010) and 6 picks a
     * location (1012). Each branch hides the panel right after issuing its request, without
     * waiting for the permission or activity result.
     */
    private void initChatFunctionsUI() {
        bbsMoreUIWrapper = new GroupChattingMoreUIWrapperX(this, layoutbottomContent) {
            @Override
            public void fireChatFunctionsAction(int tag) {
                if (tag == 1) {
                    menuWindowForSendPic.doChoosePhoto();
                    hide();
                } else if (tag == 2)
                    {
                        menuWindowForSendPic.doTakePhoto();
                        hide();
                    } else if (tag == 3)
                        {
                            XXPermissions permissionRequest = XXPermissions.with(GroupChattingActivity.this);
                            permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
                            permissionRequest.request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> grantedPermission, boolean allGranted) {
                                   // The file chooser opens only when every requested permission
                                   // was granted; a partial grant does nothing.
                                   if (allGranted){
                                       SendFileHelper.openFileChooser(GroupChattingActivity.this);
                                   }
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission, boolean neverAskAgain) {
                                    // The denied list is handed to XXPermissions.e only when the user chose
                                    // never to be asked again.
                                    if ( neverAskAgain) {
                                        XXPermissions.startPermissionActivity(GroupChattingActivity.this,deniedPermission);
                                    }
                                }
                            });
                            hide();
                        } else if ( tag == 4)
                           {
                               // The video recorder needs all three permissions at once. Its
                               // result returns under request 1005, where onActivityResult reads
                               // the path, duration and reachedMaxRecordTime extras.
                               XXPermissions permissionRequest = XXPermissions.with(GroupChattingActivity.this);
                               permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
                               permissionRequest.permission("android.permission.CAMERA");
                               permissionRequest.permission("android.permission.RECORD_AUDIO");
                               permissionRequest.request(new OnPermissionCallback() {
                                   @Override
                                   public void onGranted(List<String> grantedPermission, boolean allGranted) {
                                       if (allGranted) {
                                           Log.e(TAG,"动态权限:获取存储权限成功");
                                           // Request code 1005 must match the branch in
                                           // onActivityResult that builds the short-video sender.
                                           GroupChattingActivity.this.startActivityForResult(IntentFactory.createShortVideoRecordActivityIntent(GroupChattingActivity.this), 1005);
                                       }
                                   }

                                   @Override
                                   public void onDenied(List<String> deniedPermission, boolean neverAskAgain) {
                                       if ( neverAskAgain){
                                           XXPermissions.startPermissionActivity(GroupChattingActivity.this,deniedPermission);
                                       }
                                   }
                               });
                               hide();
                           }else if (tag == 5)
                             {
                                 // The chooser gets this group's gid and the group chat type. Its
                                 // result returns under 1010, where the "selected_user" extra
                                 // becomes a contact-card message.
                                 Intent intent = IntentFactory.createUserChooseActivityIntent(GroupChattingActivity.this, 0, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT, gidFromIntent);
                                 GroupChattingActivity.this.startActivityForResult(intent, 1010);
                                 hide();
                             }else if (tag == 6)
                               {
                                   // The observer given to requestPermission_LOCATION starts the
                                   // location picker under request 1012, whose "selected_location"
                                   // extra is sent as a location message.
                                   PermissionManager.requestPermission_LOCATION(GroupChattingActivity.this, new Observer() {
                                       @Override
                                       public void update(Observable o, Object arg) {
                                           Intent intent = IntentFactory.createGetLocationActivityIntent(GroupChattingActivity.this);
                                           GroupChattingActivity.this.startActivityForResult(intent, 1012);
                                       }
                                   }, null);
                                   hide();
                               }

            }

            // Delegates to isWorldChat, so the panel's world-channel mode is decided by the gid
            // alone.
            @Override
            public boolean isForBBS() {
                return isWorldChat();
            }
        };
    }

    /**
     * Must run before initToGroup, which hands the provider's list to the adapter created here.
     */
    private void initListViewAndAdapter() {
        // The adapter's getChattingDatas reads this field, so it gets an empty list until
        // initToGroup replaces it with the provider's list.
        if (chattingDatas == null) {
            chattingDatas = new ArrayListObservable<Message>();
        }
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(GroupChattingActivity.this, R.id.multi_chatting_list_view_unreadBallonBtn) {
            @Override
            public void fireOnClickBallon() {
                if (listAdapter != null) {
                    listAdapter.showLastItem();
                }
            }
        };
        // Adapter for group chat type 2 on this gid. A long press on a row opens showMessageMenu
        // for that position.
        listAdapter = new GroupChattingListAdapter(this, listView, gidFromIntent);
        listAdapter.onItemLongClick((view, position) -> {
            showMessageMenu(view, position);
        });
        listView.setAdapter(listAdapter);
    }

    /**
     * Listens to this gid's speech checker. The payload must be an int array of length exactly 2,
     * {code, value}; anything else is ignored.
     */
    private void initProhibitSpeechChecker() {
        ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).setProhibitObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Code 0 shows the label with the fixed text 30, code 1 hides it with a toast, and
                // code 2 shows it with info[1]. For example {2, 12} makes the label read "12".
                int[] info = (int[]) data;
                if (info != null && info.length == 2) {
                    int code = info[0];
                    if (code == 0) {
                        viewProhibit.setVisibility(View.VISIBLE);
                        viewProhibit.setText(String.valueOf(30));
                    } else if (code == 1) {
                        viewProhibit.setVisibility(View.GONE);
                        WidgetUtils.showToast(GroupChattingActivity.this, "发言限制已经解除，请勿继续刷屏哦！", WidgetUtils.ToastType.OK);
                    } else if (code == 2) {
                        if (viewProhibit.getVisibility() != View.VISIBLE) {
                            viewProhibit.setVisibility(View.VISIBLE);
                        }
                        viewProhibit.setText(String.valueOf(info[1]));
                    }
                }
            }
        });
    }

    /**
     * Observer reaction to list changes: the whole list is redrawn first. An outgoing message
     * scrolls to the bottom unless the change was a removal. Anything else, including updates with
     * no extra message, either scrolls to the bottom when the last row is already visible or, for
     * an add, raises the unread balloon by 1.
     */
    private void initToGroup() {
        chattingDatasObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();

                if (data != null) {
                    // For example, an incoming add while the user has scrolled up makes the
                    // balloon count go from 0 to 1, and the list stays in place.
                    ArrayListObservable.UpdateDataToObserver updateData = (ArrayListObservable.UpdateDataToObserver) data;
                    // 是自己发送的消息，自动展示到底部
                    if (updateData.getExtraData() != null && ((Message) updateData.getExtraData()).isOutgoing()) {
                        if (!updateData.getUpdateType().equals(ArrayListObservable.UpdateTypeToObserver.remove)) {
                            // 移除数据时不触发滚动列表到底部
                            if (listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                    }
                    // 收到的消息：列表不在最底部时累加未读数，否则滚动到底部
                    else {
                        // An incoming update that is not an add, while scrolled up, changes
                        // neither the count nor the position.
                        if (!listAdapter.isLastItemVisible()) {
                            if (updateData.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add
                                    && unreadMessageBallonWrapper != null) {
                                unreadMessageBallonWrapper.addUnreadCount(1);
                            }
                        } else {
                            if (listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                    }
                }
            }
        };
        // The observer is attached before the adapter is filled, so messages added from here on
        // already reach it.
        chattingDatas = Const.getIMClientManager().getGroupsMessagesProvider().getMessages(this, gidFromIntent);
        chattingDatas.addObserver(chattingDatasObserver);

        // The adapter gets the provider list's backing data, then redraws and jumps to the newest
        // message.
        listAdapter.setListData(chattingDatas.getDataList());
        listAdapter.notifyDataSetChanged();
        listAdapter.showLastItem();
    }

    /**
     * World channel or ordinary group is decided only by GroupEntity.isWorldChat on the gid;
     * views, listeners, title and unread resets all branch on it.
     */
    private boolean isWorldChat() {
        return GroupEntity.isWorldChat(this.gidFromIntent);
    }

    /**
     * Targets index size - 1. It is called only after quoting a message from the list, so the list
     * holds at least that message.
     */
    private void smoothScrollToLast() {
        listView.smoothScrollToPosition(chattingDatas.getDataList().size() - 1);
    }

    /**
     * position indexes the items list built by showMessageMenu, and the item's action id picks the
     * branch.
     */
    private void onFloatMenuItemClick(ArrayList<MenuItem> finalItems, Message message, View itemView, int position) {
        MenuItem item = finalItems.get(position);
        if (item != null) {
            switch (item.getItemActionId()) {
                // Copy strips the quoted part with getRealMessage and turns mention markup into
                // plain text before putting it on the clipboard.
                case CONTEXT_MENU_ID_COPY: {
                    ToolKits.copyTextToClipborad(GroupChattingActivity.this,
                            AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString());
                    WidgetUtils.showToast(GroupChattingActivity.this, "复制成功", WidgetUtils.ToastType.OK);
                    break;
                }
                case CONTEXT_MENU_ID_FORWARD: {
                    // Subscribes to the user-selection result with this activity as lifecycle
                    // owner and forwards this message to the chosen targets.
                    ProviderUtils.getSelectUserProvider().selectAlarm()
                            .observe(this, result -> ForwardUtils.forward(result, message));
                    break;
                }
                case CONTEXT_MENU_ID_QUOTE: {
                    // The quote bar gets the sender's display name, the plain-text body, the
                    // message type, chat type 2, this gid and the parent fingerprint.
                    String senderId = message.getSenderId();
                    String userNameSync = ProviderUtils.getUserInfoProvider().getUserNameSync(senderId);
                    quoteView.setQuoteMessage(userNameSync,
                            AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString(),
                            message.getMsgType(), 2, gidFromIntent, message.getFingerPrintOfParent());
                    quoteView.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the quote bar's visibility change has
                    // been laid out.
                    listView.post(() -> smoothScrollToLast());
                    txtMsg.setFocusable(true);
                    txtMsg.setFocusableInTouchMode(true);
                    txtMsg.requestFocus();

                    KeyboardUtils.showSoftInput();

                    break;
                }
                case CONTEXT_MENU_ID_DELETE: {
                    // Deletes by the message's protocol fingerprint with chat type 2, scoped to
                    // this gid, after a confirmation dialog.
                    this.doMessageDelete(2, message.getFingerPrintOfProtocal(), gidFromIntent);
                    break;
                }
                case CONTEXT_MENU_ID_RECALL: {
                    // The group name is passed as the nickname argument; doMessageRevoking uses
                    // that argument only for chat type 1.
                    this.doMessageRevoking(2, message, this.gidFromIntent, this.gnameFromIntent);
                    break;
                }
            }
        }
    }

    /**
     * 判断一个message的时间距离现在是否没有超过允许撤回的时长（2分钟）.
     *
     * @param message
     * @return true表示消息时间距离现在时长没有超过规定时长，否则已超时.
     */
    public static boolean messageIsNotTimeoutForRevoke(Message message) {
        // Window is 120000 ms and the test is strict. A message sent 90,000 ms ago gives true, one
        // sent exactly 120,000 ms ago gives false, and a date of 0 or below always gives false.
        final long now = System.currentTimeMillis();
        return message.getDate() > 0 && (now - message.getDate()) < 120000L;
    }

    /**
     * Builds the long-press menu for the row at position and anchors it at floatMenuShowPoint.
     */
    private void showMessageMenu(View itemView, Integer position) throws Throwable {
        Message message = (Message) listAdapter.getListData().get(position);
        if (message != null) {
            // Type 2 messages get no menu at all, not even recall.
            if (message.getMsgType() == 2) {
                return;
            }
            ArrayList<MenuItem> finalItems = new ArrayList<>();
            // Type 0 offers copy, forward, quote and delete. Types 1 and 8 offer the same minus
            // copy, and types 5 and 6 offer them only when their local file checks out.
            if (message.getMsgType() == 0) {
                finalItems.add(new MenuItem().setItem("复制内容").setItemActionId(CONTEXT_MENU_ID_COPY));
                finalItems.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                finalItems.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                finalItems.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
            }
            if (message.getMsgType() == 1 || message.getMsgType() == 8) {
                finalItems.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                finalItems.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                finalItems.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
            }
            if (message.getMsgType() == 5 || message.getMsgType() == 6) {
                // The file's path and MD5 come from the message's JSON metadata. A missing path, a
                // missing file or a file whose hash differs from the stored MD5 leaves only the
                // recall item, if any.
                FileMeta fileMeta = FileMeta.fromJSON(message.getText());
                String filePath = fileMeta.getFilePath();
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()
                        && com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.getFileMD5(filePath).equals(fileMeta.getFileMd5())) {
                    finalItems.add(new MenuItem().setItem("转发").setItemActionId(CONTEXT_MENU_ID_FORWARD));
                    finalItems.add(new MenuItem().setItem("引用").setItemActionId(CONTEXT_MENU_ID_QUOTE));
                    finalItems.add(new MenuItem().setItem("删除").setItemActionId(CONTEXT_MENU_ID_DELETE));
                }
            }

            // 撤回
            if (this.messageCanBeRevoke(message)) {
                // Recall is added for any type that passed the earlier checks and that
                // messageCanBeRevoke accepts.
                finalItems.add(new MenuItem().setItem("撤回消息").setItemActionId(CONTEXT_MENU_ID_RECALL));
            }

            //  弹出消息长按菜单
            if (finalItems.isEmpty()) {
                return;
            }

            // The click lambda captures the same finalItems list and message, so the tapped index
            // maps back to the right action.
            FloatMenu gridMenu = new FloatMenu(this);
            gridMenu.items(finalItems);
            gridMenu.setOnItemClickListener((iv, pos) -> {
                onFloatMenuItemClick(finalItems, message, iv, pos);
            });
            gridMenu.show(floatMenuShowPoint);
        }
    }

    /**
     * Opens the member list in mode 4 with an owner flag for the signed-in user. Members picked
     * there come back under request 1013 as @-mentions.
     */
    private void openGroupMemberList(View v) {
        startActivityForResult(IntentFactory.createGroupMemberActivityIntent(this, 4,
                gidFromIntent,
                GroupsProvider.isGroupOwner(UserInfoData.getUserId())), 1013);
    }

    /**
     * Sets the bare group name right away, then appends the member count once the member list
     * arrives. For example, "Team" becomes "Team(12)" for twelve members.
     */
    private void refreshTitle() {
        String title = gnameFromIntent;
        viewTitle.setText(title);
        // CustomObserver is bound to this activity's lifecycle, so the subscription follows the
        // screen's lifetime.
        ProviderUtils.getImGroupMemberListProvider().getGroupMemberList(gidFromIntent).subscribe(new CustomObserver<List<GroupMemberBean>>(getLifecycle()){
            @Override
            public void onNext(@NonNull List<GroupMemberBean> groupMemberBeans) {
                // Without this check a missing name would show as "null(12)".
                if (gnameFromIntent != null) {
                    viewTitle.setText(gnameFromIntent + "(" + groupMemberBeans.size() + ")");
                }
            }

        });
    }

    private void scrollListToBottom() {
        listAdapter.showLastItem();
    }

    /**
     * The draft parser yields mention objects, which are inserted as mentions, and strings, which
     * are appended as text. Any other object type is skipped.
     */
    private void insertDraftContent(Object object) {
        if (object instanceof AitUtils.AitData) {
            txtMsg.insert((InsertData) object);
        } else if (object instanceof String){
            txtMsg.append((CharSequence) object);
        }
    }

    /**
     * Builds a mention from the member's uid and nickname and inserts it into the input.
     */
    private void insertMemberMention(GroupMemberEntity member) {
        AitUtils.AitData aitData = new AitUtils.AitData();
        aitData.setUserId(member.getUser_uid());
        aitData.setUserName(member.getNickname());
        txtMsg.insert(aitData);
    }

    /**
     * Only records the press position; the event then continues through normal dispatch unchanged,
     * so the long-click that follows sees an up-to-date point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) ev.getRawX();
            floatMenuShowPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 执行聊天消息的删除功能.
     *
     * @param chatType 聊天类型：0 单聊，1 临时聊天，2 群聊
     * @param fp       要删除消息的指纹
     * @param __uid    单聊时表示对方的uid，群聊时为当前群组的gid
     */
    public void doMessageDelete(int chatType, String fp, String __uid) {
        // Shows a yes/no dialog. Only yes reaches confirmMessageDelete, and the no button carries
        // no listener, so it only closes the dialog.
        MainDialog.Builder builder = new MainDialog.Builder(this);
        builder.setTitle(StringUtils.getString(R.string.general_are_u_sure));
        builder.setMessage(StringUtils.getString(R.string.chat_message_delete_prompt));
        builder.setPositiveButton(StringUtils.getString(R.string.general_yes), (dialog, which) -> {
            this.confirmMessageDelete(chatType, fp, __uid, dialog, which);
        });
        builder.setNeutralButton(StringUtils.getString(R.string.general_no), null);
        // build() returns an optional dialog, and show runs only when one was produced.
        builder.build().ifPresent(MainDialog::show);
    }

    /**
     * Removes a message by fingerprint and keeps the alarm list and time headers consistent. Chat
     * types 0 and 1 use the personal provider and type 2 the group provider; any other value is
     * logged and ignored.
     */
    public void doMessageDeleteImpl(int chatType, String fp, String __uid) {
        MessagesProvider.RemoveResult result = null;
        if (chatType == 0 || chatType == 1) {
            result = Const.getIMClientManager().getMessagesProvider().removeMessage(GroupChattingActivity.this, __uid, fp, true);
        } else if (chatType == 2) {
            result = Const.getIMClientManager().getGroupsMessagesProvider().removeMessage(GroupChattingActivity.this, __uid, fp, true);
        } else {
            Log.w(TAG, "无效的chatType=" + chatType + "，doMessageDelete无法继续！");
            return;
        }

        //  无法获取删除信息，取消本次删除
        if (result == null || !result.isDeletedSucess()) {
            return;
        }

        // The alarm type follows the chat type: 0 gives 4, 1 gives 8 and 2 gives 9. Type 9 is also
        // the key used for this screen's draft and unread reset.
        int alarmType = -1;
        if (chatType == 0) {
            alarmType = 4;
        } else if (chatType == 1) {
            alarmType = 8;
        } else if (chatType == 2) {
            alarmType = 9;
        }

        Log.i(TAG, "》》》》》》》》》》》》result.isLast()=" + result.isLast());
        //  删除的是最后一条消息时，更新提醒的内容和时间
        if (result.isLast()) {
            // When the newest message was deleted, the alarm preview and time move to the message
            // before it. With none left, the preview becomes an empty string and the time 0.
            Message topMessage = result.getPreviousDeletedMessage();
            String content = topMessage != null ? (MessageExt.parseMessageContentPreview(GroupChattingActivity.this, topMessage.getText(), topMessage.getMsgType())) : "";
            Const.getIMClientManager().getAlarmsProvider().updateAlarmContentAndTime(alarmType, __uid, content, topMessage == null ? 0 : topMessage.getDate(), true);
        } else {
            Message deletedMessage = result.getDeletedMessage();
            Message behindDeletedMessage = result.getBehindDeletedMessage();
            // When a middle message that carried a time header is removed, the header moves to the
            // message after it, so that group of rows keeps its timestamp.
            if (deletedMessage.isShowTopTime()) {
                if (behindDeletedMessage != null) {
                    behindDeletedMessage.setShowTopTime(true);
                }
            }
        }
    }

    /**
     * 执行聊天消息的撤回功能：发出撤回指令，界面的更新在收到撤回确认的广播后进行.
     *
     * @param chatType 聊天类型：0 单聊，1 临时聊天，2 群聊
     * @param message  要撤回的消息对象
     * @param _uid     如果是单聊就是要撤回的目标朋友的uid，如果是群聊就是目标群的gid
     * @param _nickname （可选）如果是临时聊天就是目标用户的昵称
     */
    public void doMessageRevoking(int chatType, Message message, String _uid, String _nickname) {
        // Sends a revoke command after the ownership and time checks. The screen updates later,
        // when the confirmation broadcast caught in initViews arrives.
        if (message == null) {
            Log.w(TAG, "【消息撤回】doMessageRevoking中，message == null！");
            WidgetUtils.showWithDialog(
                    GroupChattingActivity.this,
                    $$(R.string.general_error),
                    "无法撤回消息，请重启应用后再试！");
            return;
        }

        //  是否为本群群主
        boolean isOwner = (chatType == 2 && GroupsProvider.isThisGroupOwner(_uid));
        //  撤回消息时间是否大于限制
        boolean isTimeout = !messageIsNotTimeoutForRevoke(message);
        // The group owner skips the time check. A non-owner recalling a message sent 3 minutes ago
        // gets the timeout dialog, formatted with the 2-minute limit.
        if (!isOwner && isTimeout) {
            WidgetUtils.showWithDialog(
                    GroupChattingActivity.this,
                    $$(R.string.general_prompt),
                    MessageFormat.format($$(R.string.chat_message_has_timeout_for_revoke),
                            2));
            return;
        }

        //  是否为群聊撤回
        boolean isRevokeByOwner = (chatType == 2);
        //  获取指纹
        String fpForRevoke = chatType == 2 ? message.getFingerPrintOfParent() : message.getFingerPrintOfProtocal();

        //  显示撤回信息提示框
        this.showMessageRevokingProgess(fpForRevoke);

        //  构造撤回元数据
        RevokedMeta revokeMeta = MessageRevokingManager.constructRevokedMetaForOperator(
                fpForRevoke,
                isRevokeByOwner && !message.isOutgoing() ? message.getSenderId() : null,
                isRevokeByOwner && !message.isOutgoing() ? message.getSenderDisplayName() : null);
        // The progress dialog is already showing when this check runs.
        if (revokeMeta == null) {
            return;
        }

        //  撤回指令的指纹
        String fpForRevokingCMD = Protocal.genFingerPrint();

        //  构造撤回的消息模型
        MessageRevokingManager.MessageBeRevoke messageBeRevoke = MessageRevokingManager.MessageBeRevoke.create(chatType, message);
        // A fresh command fingerprint is generated, and the message is registered with the
        // revoking manager under it before the command is sent for its chat type. Group revokes
        // use the parent fingerprint, the others the protocol fingerprint. Sender id and name are
        // filled in only for a group message that was not sent by this user.
        if (messageBeRevoke != null) {
            //  登记撤回中的消息
            Const.getMessageRevokingManager().revokeStart(fpForRevokingCMD, messageBeRevoke);

            //  个人消息撤回
            if (chatType == 0) {
                MessageHelper.sendRevokeMessageAsync(
                        GroupChattingActivity.this, fpForRevokingCMD, _uid, revokeMeta, null);
            }
            //  陌生人消息撤回
            else if (chatType == 1) {
                TMessageHelper.sendRevokeMessageAsync(
                        GroupChattingActivity.this, fpForRevokingCMD, _uid, _nickname, revokeMeta, null);
            }
            //  群组消息撤回
            else if (chatType == 2) {
                GMessageHelper.sendRevokeMessageAsync(GroupChattingActivity.this, fpForRevokingCMD, _uid, revokeMeta, null);
            } else {
                Log.w(TAG, "【消息撤回】发送撤回指令，无效的chatType=" + chatType);
            }

        }

        //  异常，消息模型无法构建
        else {
            Log.w(TAG, "【消息撤回】撤回指令发出前MessageBeRevoke.create后，messageBeRevoke==null!");
            WidgetUtils.showWithDialog(
                    GroupChattingActivity.this,
                    $$(R.string.general_error),
                    "无法撤回，请重启应用后再试！");
        }
    }

    @Override
    public void finish() {
        //  保存草稿
        Const.getIMClientManager().getAlarmsProvider().setDraft(
                9, gidFromIntent,
                quoteView.getResultMessage(
                        txtMsg.getFormatCharSequence().toString()),
                AitUtils.AitDataParser.parser(QuoteView.getRealMessage(txtMsg.getFormatCharSequence().toString())).toString()
        );
        // The draft is saved before super.finish() on every exit path, including the back button,
        // a child result of 2001 or 2002, and a cancelled revoke dialog. It stores two strings:
        // the text with its quote merged in, and a preview with the quote stripped and mentions
        // flattened.
        super.finish();
    }

    /**
     * Hides the current revoke dialog for the given message fingerprint and clears the reference;
     * does nothing when no dialog is showing.
     */
    public void hideMessageRevokingProgess(boolean showHideToast, String fpForMessage) {
        if (this.messageRevokingDialogProgess != null) {
            this.messageRevokingDialogProgess.hide(false, fpForMessage);
            this.messageRevokingDialogProgess = null;
        }
    }

    /**
     * 从Intent中解析群ID、群名称和初始定位的列表位置.
     */
    @Override
    public void initDataFromIntent() {
        // The parsed list is positional: 0 is the gid, 1 the group name and 2 the start index. The
        // cast at index 2 needs that entry to be an Integer.
        ArrayList<Object> objects = IntentFactory.parseBBSChatIntent(getIntent());
        gidFromIntent = (String) objects.get(0);
        gnameFromIntent = (String) objects.get(1);
        selectedIndex = (int) objects.get(2);
    }

    @Override
    public void initListeners() {
        // The image, voice and text buttons all ask this gid's speech checker first and show the
        // limit toast instead of sending when it reports a limit.
        btnSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  判断是否被限制发言
                if (!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit()) {
                    // 列表滚到最底部
                    listAdapter.showLastItem();
                    // 显示发送图片的选择框
                    menuWindowForSendPic.showChoice();
                } else {
                    hintForProhibit();
                }
            }
        });


        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //  判断是否被限制发言
                if (!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit()) {
                    // After audio permission, the list scrolls to the end and the shared voice
                    // dialog opens for this gid as a group chat.
                    PermissionManager.requestPermission_RECORD_AUDIO(GroupChattingActivity.this, new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            listAdapter.showLastItem();
                            if (sendVoiceDialog == null) {
                                sendVoiceDialog = new SendVoiceDialog(GroupChattingActivity.this, gidFromIntent, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT);
                            }
                            sendVoiceDialog.show();
                        }
                    }, null);

                } else {
                    hintForProhibit();
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  判断是否被限制发言
                if (!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit()) {
                    // This observer runs when the text send completes, not when the button is
                    // pressed.
                    sendPlainTextMessage(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            // After the send completes, the input is cleared and the quote bar
                            // hidden, so the next message neither repeats the text nor carries the
                            // old quote.
                            txtMsg.setText("");
                            //发送完消息把引用栏隐藏
                            quoteView.setVisibility(View.GONE);
                            // Each successful send is reported to this group's speech checker.
                            ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).updateForSend();
                        }
                    });
                } else {
                    hintForProhibit();
                }
            }
        });

        viewProhibit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintForProhibit();
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In the world channel, the silence checkbox stores the tone preference under key "-1";
        // checked means tone off. Ordinary groups get the group-info button instead, which queries
        // with the gid and the signed-in user id.
        if (isWorldChat()) {
            // 初始化静音按钮，仅对世界频道才生效
            btnSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked turns the tone off and moves the toggle's background and gravity to
                    // the right; unchecked reverses both.
                    if (isChecked) {
                        //  关闭提示音
                        PreferencesToolkits.setGroupMsgToneOpen(GroupChattingActivity.this, false, "-1");
                        btnSilence.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_chatting_list_view_silence_on));
                        btnSilence.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                        WidgetUtils.showToast(GroupChattingActivity.this, "世界频道静音模式已开启！", WidgetUtils.ToastType.OK);
                    }
                    //  打开提示音
                    else {
                        //  打开提示音
                        PreferencesToolkits.setGroupMsgToneOpen(GroupChattingActivity.this, true, "-1");
                        btnSilence.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_chatting_list_view_silence_off));
                        btnSilence.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                        WidgetUtils.showToast(GroupChattingActivity.this, "世界频道静音模式已关闭！", WidgetUtils.ToastType.OK);
                    }
                }
            });
            // The listener is attached before this call, so when the stored setting differs from
            // the checkbox's current state, the listener runs and its toast appears on open.
            btnSilence.setChecked(PreferencesToolkits.isGroupMsgToneOpen(this, "-1") ? false : true);
        }
        // 初始化查看群信息按钮，仅当为普通群聊时才生效
        else {
            btnViewGroupInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前用户信息
                    String selfUID = UserInfoData.getUserId();
                    // No query is made when no signed-in user id is available.
                    if (selfUID != null) {
                        // 异步查询群信息
                        new QueryGroupInfo(GroupChattingActivity.this).execute(gidFromIntent, selfUID);
                    }
                }
            });
        }

        initChatFunctionsLisnter();

        // A tap on the quote bar hides it.
        quoteView.setOnClickListener(v -> {
            quoteView.setVisibility(View.GONE);
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters here: views are looked up before initListViewAndAdapter binds the list,
        // before the send-image wrapper and "more" panel are built, and before initToGroup fills
        // the adapter.
        setContentView(R.layout.groupchat_chatting_list_view);
        //  设置顶部栏的背景颜色
        StatusBarUtil.setStatusBar(Color.parseColor("#ededed"), this);

        // Title text starts empty; refreshTitle fills it here for ordinary groups, and onResume
        // refreshes it with the stored group name.
        this.viewTitle = (TextView) this.findViewById(R.id.multi_chatting_list_view_titileView);
        viewSilentIco = (ImageView) this.findViewById(R.id.multi_chatting_list_view_silentIconView);

        txtMsg = (MentionEditText) this.findViewById(R.id.multi_chatting_list_view_msgEdit);
        btnSendImage = (Button) this.findViewById(R.id.multi_chatting_list_view_sendImgBtn);
        btnSendVoice = (Button) this.findViewById(R.id.multi_chatting_list_view_sendVoiceBtn);
        btnSend = (Button) this.findViewById(R.id.multi_chatting_list_view_sendBtn);
        btnOpenPlusFunctions = (Button) this.findViewById(R.id.multi_chatting_list_view_plusBtn);
        btnBack = (Button) this.findViewById(R.id.multi_chatting_list_view_backBtn);
        // 初始化禁言提示控件
        viewProhibit = (TextView) this.findViewById(R.id.multi_chatting_list_view_prohibitText);
        layoutUserHint = (ViewGroup) this.findViewById(R.id.multi_chatting_list_view_userHintForBBS);
        layoutSilence = (ViewGroup) this.findViewById(R.id.multi_chatting_list_view_silenceLayout);
        btnSilence = (CheckBox) this.findViewById(R.id.multi_chatting_list_view_silenceBtn);
        layoutViewGroupInfo = (ViewGroup) this.findViewById(R.id.widget_title_viewGroupInfoLayout);
        btnViewGroupInfo = (Button) this.findViewById(R.id.widget_title_right_viewGroupInfoBtn);
        quoteView = (QuoteView) findViewById(R.id.multi_chatting_list_view_quoteView);
        aitButton = (Button) findViewById(R.id.multi_chatting_list_view_ait);

        // 非世界频道聊天界面时：隐藏静音按钮和提示UI
        if (!isWorldChat()) {
            // Ordinary groups hide the silence toggle and the world-channel hint, show the
            // group-info button and get their title now.
            layoutSilence.setVisibility(View.GONE);
            layoutViewGroupInfo.setVisibility(View.VISIBLE);
            layoutUserHint.setVisibility(View.GONE);
            this.refreshTitle();
        }
        // 世界频道聊天界面时：显示静音按钮和提示UI
        else {
            // The world channel shows the silence toggle and hint, hides the group-info button and
            // never calls refreshTitle.
            layoutSilence.setVisibility(View.VISIBLE);
            layoutViewGroupInfo.setVisibility(View.GONE);
            layoutUserHint.setVisibility(View.VISIBLE);
        }

        // The list view must be found before initListViewAndAdapter, which attaches the adapter to
        // it.
        listView = (ListView) this.findViewById(R.id.multi_chatting_list_view_listView);
        initListViewAndAdapter();
        layoutChattingRoot = (LinearLayout) this.findViewById(R.id.multi_chatting_list_view_rootLL);
        layoutbottomContent = (FrameLayout) this.findViewById(R.id.multi_chatting_list_view_bottomContentFL);

        // The send-image wrapper must exist before the "more" panel's photo tags or the send-image
        // button can use it; it takes the root layout, this gid and the group chat type.
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, gidFromIntent, com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT);
        this.initChatFunctionsUI();

        //  加载群消息
        this.initToGroup();


        // 初始化屏幕常亮管理器
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 保持屏幕常亮的电源锁
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RainbowChat:My Lock GroupChattingAc");

        // 创建时不自动加载数据
        this.setLoadDataOnCreate(false);

        // Registers the speech-limit observer only after viewProhibit has been found above.
        this.initProhibitSpeechChecker();


        // The @ button opens the member picker, whose selection returns under request 1013.
        aitButton.setOnClickListener(v -> openGroupMemberList(v));

        // The broadcast carries "fp_for_revoke_cmd" and "fp_for_message". The receiver hides the
        // progress dialog for that message and redraws the list to show the revoked state.
        BroadcastToolKits.revokeCMDRecieved_REGISTER(this, revokeCMDRecievedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fpForRevokeCMD = intent.getStringExtra("fp_for_revoke_cmd");
                String fpForMessage = intent.getStringExtra("fp_for_message");

                Log.i(TAG, "【消息撤回】收到 fpForMessage=" + fpForMessage + "、fpForRevokeCMD=" + fpForRevokeCMD + " 已通过QoS确认送达的广播通知！");

                hideMessageRevokingProgess(false, fpForMessage);
                listAdapter.notifyDataSetChanged();
            }
        });

        // The notification provider is looked up by route. When it is available, notifications
        // tagged with this gid are cleared on opening; otherwise this step is skipped.
        INotificationProvider provider = (INotificationProvider) ARouterHelper.getInstance().build("/notification/notification").navigation();
        if (provider != null) {
            provider.clearNotifyByTag(gidFromIntent);
        }

        // A start index from the intent wins: the list jumps there and the draft is not restored.
        // Otherwise the bottom scroll is posted until after layout, and the draft is reloaded.
        if (selectedIndex >= 0) {
            listView.setSelection(selectedIndex);
            selectedIndex = -1;
        } else {
            // 打开时滚动到底部
            listView.post(() -> {
                scrollListToBottom();
            });
            // 恢复草稿
            String draft = Const.getIMClientManager().getAlarmsProvider().getDraft(9, gidFromIntent);
            // The draft splits into a quote part and the remaining text. A non-empty quote part
            // reopens the quote bar from the full draft string.
            String cutDraft = QuoteView.getRealMessage(draft);
            if (!TextUtils.isEmpty(QuoteView.getQuoteMessage(draft))) {
                quoteView.setVisibility(View.VISIBLE);
                quoteView.setQuoteMessage(draft, 2, gidFromIntent);
            }
            // The remaining text is parsed into mentions and strings and inserted in order. The
            // send button is then shown and plus hidden, as the text watcher would do.
            if (!TextUtils.isEmpty(cutDraft)) {
                StreamSupport.stream(AitUtils.AitDataParser.parserForDraft(cutDraft)).forEach(object -> insertDraftContent(object));
                btnSend.setVisibility(View.VISIBLE);
                btnOpenPlusFunctions.setVisibility(View.GONE);
            }
        }

    }

    /**
     * No server query exists for this screen, and setLoadDataOnCreate(false) above turns off
     * loading on create.
     */
    @Override
    public DataFromServer queryData(String... params) {
        return null;
    }

    /**
     * Nothing to apply, since queryData returns no data.
     */
    @Override
    public void refreshToView(Object data) {

    }

    /**
     * Decides whether recall appears in the long-press menu. Null and types 90 and 91 never
     * qualify, the group owner may recall any other message, and other users only their own sent
     * messages under two minutes old. For example, the owner gets recall on a 10-minute-old
     * incoming type 0 message, and a member does not.
     */
    public boolean messageCanBeRevoke(Message message) {
        if (message == null) {
            return false;
        }

        // Types 90 and 91 are excluded even for the group owner.
        if (message.getMsgType() == 90 ||
                message.getMsgType() == 91) {
            return false;
        }

        if (GroupsProvider.isThisGroupOwner(gidFromIntent)) {
            // 本群的群主可以撤回任意消息
            return true;
        } else {
            // 发出去的且还在允许期限时间内的，可以撤回
            return message.isOutgoing() && messageIsNotTimeoutForRevoke(message);
        }
    }

    /**
     * Returning false means no options menu is shown for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Dispatches child results by request code: 1001 and 1002 go to the image wrapper, and 1004 is
     * a chosen file. 1006 closes this screen on result 2001 or 2002, 1005 is a recorded video,
     * 1010 a contact card, 1012 a location and 1013 picked members for @-mentions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 发送图片
        if (requestCode == 1001 ||
                requestCode == 1002) {
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        }

        // 选中文件待发送
        else if (requestCode == 1004) {
            // A null data intent is only logged, while a non-null one with no paths does nothing.
            if (data != null) {
                List<String> selectedFiles = data.getStringArrayListExtra("paths");
                // Only the first chosen path is sent, even when several come back.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    Log.i(TAG, "【文件选择】选中了发送的文件" + selectedFiles.get(0));
                    SendFileProcessor processor = new SendFileProcessor(
                            GroupChattingActivity.this,
                            com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT,
                            gidFromIntent, null, selectedFiles.get(0));
                    processor.doSend();
                }
            } else {
                Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
            }
        }

        // 子界面返回指定结果时关闭本界面
        else if (requestCode == 1006) {
            // Any other result code from request 1006 leaves this screen open.
            if (resultCode == 2001 ||
                    resultCode == 2002) {
                this.finish();
            }
        }

        // 发送短视频（录制完成时）
        else if (requestCode == 1005) {
            // Duration defaults to 0 and reachedMaxRecordTime to false when their extras are
            // missing.
            if (data != null) {
                String targetFilePath = data.getStringExtra("path");
                long duration = data.getLongExtra("duration", 0);
                boolean reachedMaxRecordTime = data.getBooleanExtra("reachedMaxRecordTime", false);
                Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + duration + "ms)，存放路径为：" + targetFilePath);

                SendShortVideoProcessor processor = new SendShortVideoProcessor(
                        GroupChattingActivity.this,
                        com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT,
                        gidFromIntent, null, targetFilePath, duration, reachedMaxRecordTime);
                processor.doSend();
            } else {
                Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
            }
        }

        // 选择联系人，发送名片
        else if (requestCode == 1010) {
            // A null data intent for requests 1010, 1012 and 1013 does nothing.
            if (data != null) {
                final ContactMeta selectedContactUser = (ContactMeta) data.getSerializableExtra("selected_user");
                String targetName = gnameFromIntent;
                // The world channel passes a fixed label instead of its gid as the target id shown
                // in the confirm dialog.
                String targetUid = isWorldChat() ? "世界频道无ID" : gidFromIntent;

                // Confirm dialog for a contact card. OK sends the card, cancel only closes the
                // keyboard, and after OK the keyboard closes and the list scrolls to the end.
                new UserChooseResultConfirm(GroupChattingActivity.this, targetName, targetUid, selectedContactUser) {
                    @Override
                    public void doClickOK(String toSayHI) {
                        // The greeting is sent only after the card's send completes, so it lands
                        // after the card.
                        Observer observer = new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // The greeting goes out only from the card's completion callback,
                                // after the card itself, and only when FileSizeFormatter.isBlank(toSayHI, true) is
                                // false.
                                if (!FileSizeFormatter.isBlank(toSayHI, true)) {
                                    GMessageHelper.sendPlainTextMessageAsync(GroupChattingActivity.this, gidFromIntent, toSayHI, null);
                                }
                            }
                        };
                        GMessageHelper.sendContactMessageAsync(GroupChattingActivity.this, gidFromIntent, selectedContactUser, observer);
                    }

                    @Override
                    public void doClickCancel(EditText editTextSayHI) {
                        // 取消后软键盘也要关闭
                        ToolKits.hideInputMethod(GroupChattingActivity.this, editTextSayHI);
                    }

                    @Override
                    public void afterClickOK(EditText editTextSayHI) {
                        // 确定后隐藏软键盘

                        ToolKits.hideInputMethod(GroupChattingActivity.this, editTextSayHI);

                        // 列表定位到最底部
                        listAdapter.showLastItem();
                    }

                    @Override
                    public void loadHeadIcon(ImageView headIconIV) {
                        // 显示群头像
                        String userAvatarFileName = GroupsActivity.getGroupAvatarDownloadURL(GroupChattingActivity.this, gidFromIntent);
                        // Shows the group avatar from its download URL, with the default group
                        // icon passed for both fallback arguments.
                        AsyncBitmapLoader2.loadBitmap(headIconIV, userAvatarFileName
                                , R.drawable.groupchat_groups_icon_default, R.drawable.groupchat_groups_icon_default);
                    }
                };
            }
        }

        // 发送地理位置回调
        else if (requestCode == 1012) {
            if (data != null) {
                LocationMeta locationMeta = (LocationMeta) data.getSerializableExtra("selected_location");
                // A missing location in the result shows a prompt dialog instead of sending.
                if (locationMeta != null) {
                    Log.d(TAG, "【群组/BBS聊天】马上发出位置消息指令：-> "
                            + locationMeta.getLocationTitle() + " ," + locationMeta.getLocationContent()
                            + " ,经度：" + locationMeta.getLongitude() + "，纬度：" + locationMeta.getLatitude()
                            + ", 图片：" + locationMeta.getPrewviewImgFileName());

                    GMessageHelper.sendLocationMessageAsync(GroupChattingActivity.this, this.gidFromIntent, locationMeta, null);
                } else {
                    WidgetUtils.showWithDialog(
                            GroupChattingActivity.this,
                            $$(R.string.general_prompt),
                            $$(R.string.get_location_is_null));
                }

            }
        }
        // 选择群成员，用于 @某人
        else if(requestCode == 1013){
            // The result extra must be a JSON array of group members.
            if(data!=null&&data.getStringExtra("result")!=null){
                // The result extra is converted by GsonUtils.e into a typed list. TypeToken keeps the
                // generic element type.
                List<GroupMemberEntity> groupMemberEntities = (List<GroupMemberEntity>) GsonUtils.fromJson(data.getStringExtra("result"), new TypeToken<List<GroupMemberEntity>>(){}.getType());
                // Each member is inserted as a mention in list order at the cursor, so picking two
                // members adds two mentions one after the other.
                if(groupMemberEntities!=null && !groupMemberEntities.isEmpty()){
                    StreamSupport.stream(groupMemberEntities).forEach(entity -> insertMemberMention(entity));
                }
            }
        }
    }


    /**
     * Closes the voice dialog, releases the adapter, detaches the list and speech-limit observers
     * and unregisters the revoke receiver, all before super.onDestroy().
     */
    @Override
    public void onDestroy() {
        //  关闭语音发送框
        if (this.sendVoiceDialog != null) {
            this.sendVoiceDialog.dismiss();
        }

        if (GroupChattingActivity.this.listAdapter != null) {
            GroupChattingActivity.this.listAdapter.forParentDestraoy();
        }

        // Without this the provider's list would keep this screen's observer and keep redrawing a
        // dead adapter.
        this.deInitToGroup(gidFromIntent);
        // Passing null removes this screen's speech-limit observer from the shared checker for
        // this gid.
        ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).setProhibitObserver(null);

        // Must unregister the same receiver instance that initViews stored in revokeCMDRecievedBR.
        BroadcastToolKits.revokeCMDRecieved_UNREGISTER(this, revokeCMDRecievedBR);

        super.onDestroy();
    }

    /**
     * Undoes onResume: the foreground group id is cleared, the wake lock released and the voice
     * dialog hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 告诉IMClient群聊界面已不在前台
        Const.getIMClientManager().setCurrentFrontGroupChattingGroupID(null);

        // 普通群聊才有下面的处理逻辑
        if (!isWorldChat()) {
            // Only ordinary groups clear the upload observer here; onResume registers it for both
            // kinds of chat.
            Const.getBigFileUploadManager().setFileStatusChangedObserver(null);
        }

        // 放开屏幕控制
        wakeLock.release();
        // The voice dialog is only hidden here, so it can be shown again after resuming.
        if (this.sendVoiceDialog != null) {
            this.sendVoiceDialog.hide();
        }
    }

    /**
     * Refreshes per-group settings and marks this group as the foreground chat.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The left operand is read before the assignment runs, so this compares the old cached
        // value with the new preference. For example, old true and stored false give isChange true
        // and leave the field false.
        boolean isChange = isShowUserNick != (isShowUserNick = PreferencesToolkits.isGroupShowNick(this, gidFromIntent));
        //  需要重绘界面
        if (isChange) {
            listAdapter.notifyDataSetChanged();
        }
        //  是否显示静音图标（右上角的图标）
        this.viewSilentIco.setVisibility(PreferencesToolkits.isGroupMsgToneOpen(this, gidFromIntent) ? View.GONE : View.VISIBLE);

        // 保存当前在前台显示的群聊窗口的群ID
        Const.getIMClientManager().setCurrentFrontGroupChattingGroupID(gidFromIntent);

        // The upload observer is set on every resume. The wake lock is acquired here and released
        // in onPause, and the silent icon shows whenever this group's tone is off.
        Const.getBigFileUploadManager().setFileStatusChangedObserver(fileStatusChangedObserver);

        // 激活屏幕锁定
        wakeLock.acquire();

        //  世界频道
        if (isWorldChat()) {
            // The world channel resets the BBS alarm's unread flag; ordinary groups reset alarm
            // type 9 for this gid.
            Const.getIMClientManager().getAlarmsProvider().getBBSAlarmData().resetFlagNum();
        }
        //  群组
        else {
            // The unread count for this group's alarm goes to 0, since the user is now viewing the
            // chat.
            Const.getIMClientManager().getAlarmsProvider().resetFlagNum(9, gidFromIntent, 0, true);

            // The stored group name replaces the intent's name when the group is known, so a
            // rename made elsewhere shows up on return.
            GroupEntity group = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidFromIntent);
            if (group != null) {
                this.gnameFromIntent = group.getG_name();
                this.refreshTitle();
            }
        }
    }


    /**
     * Reads the input's formatted text, with mention markup kept, and hands it to the two-argument
     * overload together with the completion observer.
     */
    public void sendPlainTextMessage(Observer observer) {
        String msgToSend = txtMsg.getFormatCharSequence().toString();
        sendPlainTextMessage(msgToSend, observer);
    }

    /**
     * 显示撤回消息中的进度提示框.
     *
     * @param fpForMessage 要撤回消息的指纹
     */
    public void showMessageRevokingProgess(final String fpForMessage) {
        // Only one revoke dialog is kept: an existing one is hidden first, without a message
        // fingerprint.
        if (this.messageRevokingDialogProgess != null) {
            this.messageRevokingDialogProgess.hide(true, null);
            this.messageRevokingDialogProgess = null;
        }

        // Pressing back on the dialog closes the whole chat screen unless it is already finishing.
        this.messageRevokingDialogProgess = new MessageRevokingDialogProgess(this)
        {
            @Override
            public void backPressed() {
                super.backPressed();

                // 取消后就退出关闭当前聊天界面
                if(!GroupChattingActivity.this.isFinishing()) {
                    GroupChattingActivity.this.finish();
                }
            }
        };
        // The dialog is tied to the fingerprint being revoked, and the broadcast receiver hides it
        // with the same message fingerprint.
        this.messageRevokingDialogProgess.show(fpForMessage);
    }

    /**
     * Refuses to send when the quoted message has been revoked, showing an OK-only dialog; the
     * observer is then never called, so the input and quote bar stay as they are.
     */
    public void sendPlainTextMessage(String msgToSend, Observer observer) {
        boolean isReActive = quoteView.messageIsRevoke(2, gidFromIntent);
        if (isReActive) {
            MainDialog.Builder builder = new MainDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("引用内容已撤回");
            builder.setPositiveButton(StringUtils.getString(R.string.general_yes), null);
            builder.build().ifPresent(MainDialog::show);
            return;
        }
        // The quote is merged into the text before sending, and the observer runs when the send
        // completes.
        GMessageHelper.sendPlainTextMessageAsync(this, this.gidFromIntent, quoteView.getResultMessage(msgToSend), observer);
    }

    /**
     * 群聊天消息列表数据适配器.
     *
     */
    public class GroupChattingListAdapter extends AbstractChattingListAdapter {
        /**
         * Adapter bound to this group id with chat type 2.
         */
        public GroupChattingListAdapter(Activity context, ListView listView, String _id) {
            super(context, listView, _id, 2, false);
        }

        /**
         * Returns the activity's current list, so the adapter follows whichever list initToGroup
         * installed.
         */
        @Override
        public ArrayListObservable<Message> getChattingDatas() {
            return chattingDatas;
        }

        /**
         * A position is valid only for a non-null list and 0 through size - 1. With 3 messages, 0
         * to 2 pass and 3 fails.
         */
        private boolean positionValid(int index) {
            return getChattingDatas() != null && index >= 0 && index <= getChattingDatas().getDataList().size() - 1;
        }

        /**
         * Out-of-range positions report view type -1 instead of reaching the base adapter.
         */
        @Override
        public int getItemViewType(int position) {
            return positionValid(position) ? super.getItemViewType(position) : -1;
        }

        /**
         * Out-of-range positions return no view instead of reaching the base adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return positionValid(position) ? super.getView(position, convertView, parent) : null;
        }

        @Override
        public boolean isShowNickName() {
            return isShowUserNick;
        }

        /**
         * Reaching the bottom clears the unread balloon count raised by the list observer in
         * initToGroup.
         */
        @Override
        public void onScrollToBottom() {
            if (unreadMessageBallonWrapper != null) {
                unreadMessageBallonWrapper.resetUnreadCount();
            }
        }

        /**
         * Group rows get no local avatar bitmap, since null is always returned here.
         */
        @Override
        public Bitmap getLocalAvatarBitmap() {
            // 群聊不使用本地头像
            return null;
        }

        /**
         * Resends through the group resend helper, targeting this gid.
         */
        @Override
        public void reSendImpl(Message chatMessageEntity) {
            GReSendHelper.reSend((Activity) context, chatMessageEntity, gidFromIntent);
        }


        /**
         * Sends only when the user confirmed. Type 1 goes out as an image and type 2 as voice,
         * both to this gid; any other type sends nothing.
         */
        @Override
        public void sendImageOrVoiceMessageAsyncImpl(int imageOrVoice, boolean yesOrNo, String imageFileNameToSend, String srcPath) {
            // 用户确定发送，则开始发送图片或短语音
            if (yesOrNo) {
                // 发送聊天图片消息
                if (imageOrVoice == 1) {
                    GMessageHelper.sendImageMessageAsync((Activity) context, gidFromIntent
                            , imageFileNameToSend, srcPath, null);
                }
                // 发送聊天语音消息
                else if (imageOrVoice == 2) {
                    GMessageHelper.sendVoiceMessageAsync((Activity) context, gidFromIntent
                            , imageFileNameToSend, srcPath, null);
                }
            }
        }

        @Override
        public void setupHeadIconForGetView(Message entity, ImageView userHeadIconIV) {
            super.setupHeadIconForGetView(entity, userHeadIconIV);
        }
    }
    

}
