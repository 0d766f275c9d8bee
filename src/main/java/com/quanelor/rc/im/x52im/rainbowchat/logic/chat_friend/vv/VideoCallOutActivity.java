/*
 * Runs the outgoing side of an audio/video call: it sends a call request to one friend, rings
 * locally and waits up to 30 seconds for an answer. initViews registers a P2P event listener,
 * starts the ring tone and then calls sendRequest. The friend's reply arrives through
 * videoCallOutObserver: code 1 starts the session through VVP2PProvider, and every reply closes
 * the screen. Closing goes through _finish, which removes the listener, stops the timer and the
 * tone, and sends an abort only on a plain finish(). The observer and the listener are switched on
 * in onResume and off in onPause.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.DelayedHandler;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;
import com.vc.core.ReceiveEventListener;


/**
 * 发起音视频通话Activity。
 */
public class VideoCallOutActivity extends DataLoadableActivity {
    /** 类名常量，用于调试日志输出 */
    private static final String TAG = VideoCallOutActivity.class.getSimpleName();

    /** 好友昵称文本视图对象引用 */
    private TextView viewFriendNickName = null;

    /** 提示文本视图对象引用 */
    private TextView viewHint = null;

    /** 结束按钮对象引用 */
    private View btnEnd = null;

    /** 格外提供的头像视图对象引用 */
    private ImageView viewAvatar = null;

    /** 提示信息音频播放控信 */
    private MediaPlayer promtMp = null;

    /** Activity初始化数据：好友uid */
    private String friendUIDForInit = null;

    /** 实时音视频被对方拒绝（或从忙中）时的事件观察者 */
    private Observer videoCallOutObserver = new Observer() {
        // data is cast to int, so the observer expects a boxed Integer. 0 is handled as a refusal
        // and plays the end tone, because isError is true. 1 is handled as acceptance. Any other
        // value is formatted into an "unknown response" toast.
        @Override
        public void update(Observable observable, Object data)
        {
            // 获取服务器反馈码
            int code = ((int)data);

            // 客户端被对方拒绝
            if(code == 0) {
                showHint($$(R.string.video_call_out_invite_refused), true);
                WidgetUtils.showToast(VideoCallOutActivity.this, $$(R.string.video_call_out_invite_refused), WidgetUtils.ToastType.INFO);
            }
            // 对方同意了本次视频通话
            else if(code == 1)  {
                Log.d("BBBBBBBB", "好友同意了你的视频请求！");
                // Starts the session using the friend uid parsed as a long, so a non-numeric uid
                // throws NumberFormatException. The nickname comes from the local friend list.
                VVP2PProvider.acceptRequest(VideoCallOutActivity.this, 2, Long.parseLong(friendUIDForInit), Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit).getNickname());
            }
            // 未知的响应码
            else {
                WidgetUtils.showToast(VideoCallOutActivity.this, MessageFormat.format($$(R.string.video_call_out_respone_unkown), code));
            }

            // 不管对方同意或拒绝实时音视频呼叫，本界面就应该关闭
            finishNotSendReject();
        }
    };

    /** 用于30秒定时的Handler机制对象引用 */
    private DelayedHandler delayedHandler = new DelayedHandler(30 * 1000)
    {
        // Same 30-second timeout as on the incoming side. Closing here sends no abort, because the
        // request simply went unanswered.
        @Override
        public void fireRun()
        {
            // 超时直接把本界面给finish
            WidgetUtils.showToastLong(VideoCallOutActivity.this, $$(R.string.video_call_out_invite_time_out), WidgetUtils.ToastType.WARN);// 提示：邀请对方同意视频通话超时
            finishNotSendReject();// 结束界面但是并不发送拒绝标识
        }
    };

    /**
     * 音视频请求
     */
    private void sendRequest() {
        // 发送音视频请求的异步任务
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            public Integer doInBackground(Object... arg0) {
                // 获取好友信息对象
                Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUIDForInit);

                // Sends the request with the raw uid string and the current user's id. A return of
                // 0 is treated as sent.
                return MessageHelper.sendVideoAndVoiceRequest$Requestting_from$a(VideoCallOutActivity.this, friendUIDForInit, UserInfoData.getUserId());
            }

            @Override
            public void onPostExecute(Integer code) {
                // On success the hint changes and the screen keeps waiting for the observer or the
                // timeout. On failure it closes without an abort, since no request went out.
                if(code == 0) {
                    showHint($$(R.string.video_call_out_wait_respone),false);// 邀请好友成功，等待对方回应提示语
                }
                else {
                    showHint($$(R.string.video_call_out_send_invite_failure),false);// 邀请好友失败提示语

                    WidgetUtils.showToast(VideoCallOutActivity.this, $$(R.string.video_call_out_send_invite_failure), WidgetUtils.ToastType.WARN);    // 邀请好友通话失败时提示信息

                    // 结束界面但是并不发送拒绝标识
                    finishNotSendReject();
                }
            }
        }.execute();
    }


    /**
     * Activity被close前做过的清理工作代码放这里.
     * 本方法调用后，意味着本Activity将要被销毁.
     */
    public void _finish(boolean notSendReject) {
        // The P2P listener is removed first, so no further events reach the closing screen.
        VVP2PProvider.getInstance(this).getP2PController().removeReceiveEventListener(newVVReceiveEventListener);

        // Nulling the handler after stopping it lets a repeated _finish skip the timer step.
        if (delayedHandler != null) {
            delayedHandler.stop();
            delayedHandler = null;
        }
        try {
            // 停止播放提示音
            if (promtMp != null)
                promtMp.stop();
        }
        catch (Exception e) {
            Log.w(TAG, e);
        }
        // 如果要求发送拒接标识
        if(!notSendReject)
            fireEndCall();
    }

    /**
     * A plain finish, as used by the end button, sends the abort through fireEndCall.
     */
    @Override
    public void finish() {
        _finish(false);
        super.finish();
    }
    /**
     * Used on an answer, on timeout and on a failed send, where no abort message should go out.
     */
    public void finishNotSendReject() {
        _finish(true);
        super.finish();
    }



    /**
     * initViews reads friendUIDForInit to load the avatar, the nickname and the request target, so
     * it depends on this value being set first.
     */
    @Override
    public void initDataFromIntent() {
        // 读取本Activity启动时传过来的intent数据【此Activity无需任何数据获取，各种数据都可以在本地直接获取】
        this.friendUIDForInit = IntentFactory.parseVideoCallOutIntent(this.getIntent()); // 从启动的intent中取出刚才所要呼叫的好友的uid
    }

    @Override
    public void initListeners() {
        // 「结束」按钮
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the overridden finish(), so ending here also sends the abort
                // message.
                finish();// 关闭本界面，结束中的整理工作逻辑，已放在finish()方法哟
            }
        });

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 布局设置
        setContentView(R.layout.video_call_out);
        // 设置标题
        setTitle($$(R.string.video_call_out_inviting));

        // 界面及数据初始化
        viewFriendNickName = (TextView) findViewById(R.id.video_call_out_friendNickNameView);// 好友昵称文本标签
        viewHint = (TextView) findViewById(R.id.video_call_out_hintView);// 提示文本标签
        btnEnd = findViewById(R.id.video_call_out_endBtn);// 结束按钮


        // 仅用于显示好友的头像
        viewAvatar = (ImageView) findViewById(R.id.voipcall_avatarView);
        ShowUserAvatar sua = new ShowUserAvatar(this, friendUIDForInit, viewAvatar, false, 120, 120) {
            @Override
            public void avatarUpdate(Bitmap newAvatarBitmap)
            {
                // 异步头像刷新成功后，把最新的头像显示出来
                if(newAvatarBitmap != null)
                    viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(newAvatarBitmap, 10));
            }
        };
        sua.showCahedAvatar();


        // 异步获取好友昵称后刷新显示
        ProviderUtils.getUserInfoProvider().getUserNameAsync(friendUIDForInit).subscribe(this::setFriendNickName);


        // The listener is created with this activity and registered on the P2P controller before
        // sendRequest runs.
        newVVReceiveEventListener = new NewVVReceiveEventListener(this);
        VVP2PProvider.getInstance(VideoCallOutActivity.this).getP2PController().addReceiveEventListener(newVVReceiveEventListener);

        // The ring tone starts here; _finish stops it on both close paths.
        promtMp = PromtHelper.callingPromt(this);

        // The request is sent last, after the listener and the tone are in place.
        sendRequest();


        setLoadDataOnCreate(false);
    }


    /**
     * 只刷新昵称的接口
     */
    private void setFriendNickName(String nickName) throws Throwable {
        // 显示好友昵称
        if (nickName != null) {
            // Called from the asynchronous user-name subscription; a null name leaves the label
            // unchanged.
            viewFriendNickName.setText(nickName);

        }
    }


    /**
     * P2P事件监听器，将收到的事件转发到主线程处理
     */
    public static class NewVVReceiveEventListener implements ReceiveEventListener {

        /**
         * True while the activity is paused. onReceiveEvent drops events instead of posting them
         * during that time.
         */
        private boolean isBack = false;
        private Activity activity = null;
        private Handler handler = null;

        public NewVVReceiveEventListener(Activity activity) {
            this.activity = activity;
            // Handler() with no Looper argument binds to the looper of the constructing thread.
            // Since the constructor runs from initViews, events posted from the P2P callback are
            // handled there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    msg.getData().getLong("fromAccount", 0);
                    // Only the two event codes below are logged; any other what value falls
                    // through and is ignored.
                    switch (msg.what) {
                        case 20:
                            Log.d(TAG, "DEBUG: 与对方p2p连接成功!");
                            break;
                        case -2:
                            Log.d(TAG, "DEBUG: 与对方p2p连接失败!");
                            break;
                    }
                }
            };

        }

        /**
         * Puts the event code into msg.what, and the sender id and payload into a Bundle under the
         * keys fromAccount and detail, before posting to the handler.
         */
        public void onReceiveEvent(int param, long userId, byte[] content) {
            if (!isBack) {
                Message msg = new Message();
                msg.what = param;
                Bundle bd = new Bundle();
                bd.putLong("fromAccount", userId);
                bd.putByteArray("detail", content);
                msg.setData(bd);
                handler.sendMessage(msg);
            }

        }

        /**
         * Set from onPause and onResume, so event delivery follows the activity's visible state.
         */
        public void setBack(boolean isBack) {
            this.isBack = isBack;

        }
    }


    /**
     * Stays null until initViews creates it, which is why onPause and onResume check it first.
     */
    private NewVVReceiveEventListener newVVReceiveEventListener = null;

    /**
     * Clears the reply observer and mutes the P2P listener while the screen is not in front.
     */
    @Override
    public void onPause()
    {
        // 退订消息拒绝的通知观察者
        Const.getIMClientManager().getTransDataListener().setVideoCallOutObserver(null);
        if(newVVReceiveEventListener!=null) {
            newVVReceiveEventListener.setBack(true);
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // 订阅消息拒绝的通知观察者
        Const.getIMClientManager().getTransDataListener().setVideoCallOutObserver(videoCallOutObserver);
        // Unmutes the listener if initViews has already created it.
        if(newVVReceiveEventListener!=null) {
            newVVReceiveEventListener.setBack(false);
        }
        super.onResume();
    }


    @Override
    public DataFromServer queryData(String... otherParams) {
        return null;
    }

    @Override
    public void refreshToView(Object dfsObj) {
        // nothing
    }


    ///////////////////////////////////////////////////////////// 自定义方法实现开始
    private void fireEndCall() {
        // Sends the abort in the background. A result of 0 shows the cancelled hint; any other
        // code is logged and shown as a warning toast.
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            public Integer doInBackground(Object... arg0) {
                // 发送拒接标识
                int code = MessageHelper.sendVideoAndVoiceRequest$Abort_from$a(VideoCallOutActivity.this, friendUIDForInit, UserInfoData.getUserId());
                return code;
            }

            @Override
            public void onPostExecute(Integer code) {
                if(code == 0) {
                    showHint($$(R.string.video_call_out_cancle_invite), false);// 取消视频通话邀请提示信息
                }
                else {
                    Log.w(VideoCallOutActivity.class.getSimpleName(), $$(R.string.video_call_out_send_cancle_failure));
                    WidgetUtils.showToast(VideoCallOutActivity.this, $$(R.string.video_call_out_send_cancle_failure), WidgetUtils.ToastType.WARN);
                }
            }
        }.execute();
    }

    /**
     * 提示信息显示.
     *
     * @param hintStr 要显示的提示语
     * @param isError  是否是错误提示语
     */
    public void showHint(String hintStr, boolean isError) {
        // isError is true only in the refusal branch of videoCallOutObserver, so that is the only
        // case that plays the end tone.
        if(isError)
            PromtHelper.playendPromt(this);// 播放一声结束提示音

        viewHint.setText(hintStr);
    }

    ///////////////////////////////////////////////////////////// 自定义方法实现结束
}
