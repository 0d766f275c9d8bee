/*
 * Shows the incoming audio/video call screen for one friend, whose uid is read from the launching
 * intent, and lets the user accept or reject the call within 30 seconds. Accepting stops the ring
 * tone and starts the call through VVP2PProvider in a background task. Rejecting, or any plain
 * finish(), sends a reject message back to the caller. The timeout and a cancellation by the
 * caller both close the screen through finishNotSendReject, so no reject is sent for them. The
 * cancellation observer is registered only while the activity is resumed.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.DelayedHandler;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.permission.PermissionManager;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 实时音视频来电Activity。
 */
public class VideoCallComeActivity extends DataLoadableActivity {
    /** 类名常量，用于调试日志输出 */
    private static final String TAG = VideoCallComeActivity.class.getSimpleName();

    /** 好友昵称文本视图对象引用 */
    private TextView viewFriendNickName = null;

    /** 提示文本视图对象引用 */
    private TextView viewHint = null;

    /** 接听按钮对象引用 ，接听按钮哟*/
    private View btnAccept = null;

    /** 拒绝按钮对象引用，拒听按钮哟 */
    private View btnReject = null;

    /** 格外提供的头像视图对象引用 */
    private ImageView viewAvatar = null;

    /** 提示信息音频播放控信 */
    private MediaPlayer promtMp = null;

    /** Activity初始化数据：好友uid */
    private String friendUIDForInit = null;

    /** 实时音视频被对方取消时的事件观察者 */
    private Observer videoCallComeObserver = new Observer() {
        // Runs when the caller withdraws the request. The screen closes without sending a reject,
        // because the other side has already ended the call.
        @Override
        public void update(Observable observable, Object data)
        {
            showHint($$(R.string.video_call_come_cancle_ask), false);
            finishNotSendReject();
        }
    };

    /** 用于30秒定时的Handler机制对象引用 */// 30秒内未接听则关闭本界面
    private DelayedHandler delayedHandler = new DelayedHandler(30 * 1000)
    {
        // Runs after the 30 * 1000 ms delay given to the constructor. _finish calls stop() on this
        // handler and then drops the reference, so every close path ends the timer in the same
        // place.
        @Override
        public void fireRun()
        {
            // 超时直接把本界面给finish
            WidgetUtils.showToastLong(VideoCallComeActivity.this, $$(R.string.video_call_come_ask_time_out), WidgetUtils.ToastType.WARN);// 提示：应答超时
            finishNotSendReject();// 结束界面但是并不发送拒绝标识
        }
    };

    /**
     * Sends the reject notice off the main thread. A result of 0 from MessageHelper is shown as a
     * refusal hint and any other code as a send failure. The friend's entry is looked up from the
     * local friend list by friendUIDForInit.
     */
    private void fireReject() {
        // 发送拒绝标识的异步任务
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            public Integer doInBackground(Object... arg0) {
                // 获取好友信息对象
                RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);
                return MessageHelper.sendVideoAndVoiceRequest$Reject_to$a(VideoCallComeActivity.this,friendInfo.getUser_uid(),UserInfoData.getUserId());
            }

            @Override
            public void onPostExecute(Integer code) {
                if(code == 0) {
                    showHint($$(R.string.video_call_come_refuse_invite),false);
                }
                else
                    showHint($$(R.string.video_call_come_send_refuse_failure),false);
            }
        }.execute();
    }

    // 请求录音、摄像头权限
    private void permissionCheck() {
        // 当开启录音、摄像头权限时的回调
        Observer askSuccessObserver = new Observer() {
            // Nothing needs to happen when the permissions are granted; the screen simply keeps
            // ringing.
            @Override
            public void update(Observable o, Object arg) {
            }
        };

        // 请求权限被拒绝或在设置中被禁止时的回调
        Observer askFailObserver = new Observer() {
            @SuppressWarnings("unchecked")
            @Override
            public void update(Observable o, Object arg) {
                // The fail observer receives the denied permission names as a List, which
                // MessageFormat inserts into the warning text.
                List<String> deniedPermissions = (List<String>) arg;

                String msg = MessageFormat.format(getResources().getString(R.string.rb_permission_fail_to_cancel), deniedPermissions);
                Log.w(TAG,"[动态权限onDenied]"+msg);
                WidgetUtils.showToastLong(VideoCallComeActivity.this, msg, WidgetUtils.ToastType.WARN);

                // 模拟点击“拒绝”按钮【这样就体验到权限不够情况下，无权打开音频呼叫输入界面的效果啦】
                btnReject.performClick();
            }
        };

        // 确认开启录音、摄像头权限
        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(this, askSuccessObserver, askFailObserver);
    }
    /**
     * Activity被close前做过的清理工作代码放这里.
     * 本方法调用后，意味着本Activity将要被销毁.
     */
    public void _finish(boolean notSendReject)
    {
        // Shared cleanup for both close paths. Nulling delayedHandler after stopping it means a
        // second call skips this step.
        if (delayedHandler != null)
        {
            delayedHandler.stop();
            delayedHandler = null;
        }

        // MediaPlayer.stop throws IllegalStateException when the player is in an invalid state.
        // Catching it here keeps the rest of the cleanup, including the reject send, running.
        try
        {
            // 停止播放提示音
            if (promtMp != null)
                promtMp.stop();
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }

        // 如果要求发送拒接标识
        if(!notSendReject)
        {
            fireReject();
        }
    }

    /**
     * Overriding finish makes every plain close send a reject before the activity ends. This
     * includes the reject button and the permission-failure path, which clicks that button.
     */
    @Override
    public void finish()
    {
        _finish(false);
        super.finish();
    }

    /**
     * Used by the accept, timeout and caller-cancel paths, where sending a reject would be wrong.
     * It calls super.finish directly, so the overridden finish and its reject are bypassed.
     */
    public void finishNotSendReject()
    {
        _finish(true);
        super.finish();
    }


    /**
     * initViews, the background tasks and the avatar loader all read friendUIDForInit, so they
     * depend on this value having been set first.
     */
    @Override
    public void initDataFromIntent() {
        // 读取本Activity启动时传过来的intent数据【此Activity无需任何数据获取，各种数据都可以在本地直接获取】
        this.friendUIDForInit = IntentFactory.parseVideoCallComeIntent(this.getIntent()); // 从启动的intent中取出好友的uid
    }

    @Override
    public void initListeners() {
        // 「接听」按钮
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This global flag only adds a warning toast; the call is still attempted
                // afterwards.
                if(MyApplication.NO_REAL_TIME_VOICE$VEDIO_SERVICE) {
                    WidgetUtils.showToastLong(VideoCallComeActivity.this
                            ,"因测试条件有限，目前实时音视频服务尚未部署，与此相关的功能可能无法正确响应，请原谅！"
                            ,WidgetUtils.ToastType.WARN);
                }
                // 开启音视频通话的异步任务
                new AsyncTask<Object, Integer, Integer>() {
                    // onPreExecute runs on the main thread before the background work, so the ring
                    // tone stops as soon as accept is tapped.
                    @Override
                    public void onPreExecute()
                    {
                        try
                        {
                            // 停止播放来电提示音
                            if (promtMp != null)
                                promtMp.stop();
                        }
                        catch (Exception e)
                        {
                            Log.w(TAG, e);
                        }
                    }

                    @Override
                    public Integer doInBackground(Object... arg0) {
                        // 获取好友信息对象
                        RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);

                        // The friend uid is converted with Long.parseLong, which throws
                        // NumberFormatException if the uid string is not numeric.
                        VVP2PProvider.startAVChat(VideoCallComeActivity.this, 2, Long.parseLong(friendUIDForInit), friendInfo.getNickname());

                        return 0;
                    }

                    @Override
                    public void onPostExecute(Integer code) {
                        // Either way the screen then closes without a reject, since the user chose
                        // to answer.
                        if(code == 0) {
                            showHint($$(R.string.video_call_come_received),false);
                        }
                        else {
                            showHint($$(R.string.video_call_come_receive_failure),false);
                        }

                        // 因本界面仅用于进行接听/拒绝操作，结束后应结束本界面
                        finishNotSendReject();// 结束界面但是并不发送拒绝标识
                    }
                }.execute();
            }
        });

        // 「拒绝」按钮
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the overridden finish(), so it sends the reject and closes the screen in
                // one step.
                finish();// 结束界面（包含发送了一个拒绝标识）
            }
        });
    }

    /**
     * The views must be looked up before showHint is first called below, because showHint writes
     * to viewHint.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // 布局设置
        setContentView(R.layout.video_call_come);
        // 设置标题栏
        setTitle($$(R.string.video_call_come_asking));

        // 界面及数据初始化
        viewFriendNickName = (TextView)findViewById(R.id.video_call_come_friendNickNameView);	// 好友昵称文本标签
        viewHint = (TextView)findViewById(R.id.video_call_come_hintView);					// 提示文本标签
        btnAccept = findViewById(R.id.video_call_come_acceptBtn);						// （接听）按钮
        btnReject = findViewById(R.id.video_call_come_rejectBtn);						// （拒绝）按钮

        // 仅用于显示好友的头像
        viewAvatar = (ImageView)findViewById(R.id.voipcall_avatarView);
        // Binds the friend uid to the avatar ImageView at 120 by 120. When a fresh bitmap arrives,
        // avatarUpdate replaces the image with a copy rounded at radius 10; a null bitmap is
        // ignored.
        ShowUserAvatar sua = new ShowUserAvatar(this, friendUIDForInit, viewAvatar, false, 120, 120)
        {
            @Override
            public void avatarUpdate(Bitmap newAvatarBitmap)
            {
                // 异步头像刷新成功后，把最新的头像显示出来
                if(newAvatarBitmap != null)
                    viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(newAvatarBitmap, 10));
            }
        };
        // Shows whatever avatar is cached right away, so the view is not blank while the refresh
        // runs.
        sua.showCahedAvatar();

        // 显示好友昵称
        String friendNickName = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit).getNickname();
        // Here the nickname comes synchronously from the local friend list. The outgoing screen
        // instead loads it asynchronously.
        viewFriendNickName.setText(friendNickName);

        // 显示提示语：对方邀请你进行实时音视频
        showHint($$(R.string.video_call_come_invite_to),false);

        // 播放来电提示音
        promtMp = PromtHelper.callingPromt(this);

        // 不需要去执行loadData方法哟
        setLoadDataOnCreate(false);


        // 显式触发录音、摄像头权限检查
        permissionCheck();// 检查视频权限是否开启
    }

    /**
     * While paused, the cancellation observer slot is cleared, so a cancellation that arrives
     * meanwhile is not delivered to this screen. onResume registers it again.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        Const.getIMClientManager().getTransDataListener().setVideoCallComeObserver(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Const.getIMClientManager().getTransDataListener().setVideoCallComeObserver(videoCallComeObserver);
    }

    /**
     * No server data is loaded; initViews disables load-on-create, and this method returns null.
     */
    @Override
    public DataFromServer queryData(String... otherParams) {
        return null;
    }

    @Override
    public void refreshToView(Object dfsObj) {
        // nothing
    }

    ///////////////////////////////////////////////////////////// 自定义方法实现开始

    /**
     * 提示信息显示.
     *
     * @param hintStr 要显示的提示语
     * @param isError  是否是错误提示语
     */
    public void showHint(String hintStr, boolean isError)
    {
        // Only error hints play the end tone. Every call in this class passes false, so here
        // showHint only sets the text.
        if(isError)
            PromtHelper.playendPromt(this);// 播放一声结束提示音

        viewHint.setText(hintStr);
    }

    ///////////////////////////////////////////////////////////// 自定义方法实现结束
}
