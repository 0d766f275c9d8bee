/*
 * Builds and tears down the IM connection layer. Construction resolves server settings, moving
 * every URL field of MyApplication onto a configured root when one is present, and passes the
 * address to ConfigEntity. It then attaches three listeners and login info to NetworkMonitor and
 * creates the chat data providers, guarded by the _init flag. Waiting callers get that flag's
 * value on the main thread half a second later. releaseMobileIMSDK undoes the wiring and nulls the
 * providers and front-screen ids, so their getters return null until initMobileIMSDK runs again.
 * doLogoutIMServer sends a logout in the background and then releases the manager held by Const.
 */
package com.quanelor.rc.im.x52im.rainbowchat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cmc.bean.IMConfigBean;
import com.quanelor.cmc.provider.IIMConfigProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.rc.im.face.FaceDataProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.FriendsListProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.IVideoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.VVP2PProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsMessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.LoginActivity;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.ChatBaseEventListener;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.ChatMessageEventListener;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.MessageQoSListener;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import net.renvovan.mobileimsdk.android.conf.ConfigEntity;
import net.renvovan.mobileimsdk.server.protocal.c.PLoginInfo;

import unnamed.AppContext;
import java.util.function.Consumer;
import java8.util.stream.StreamSupport;
import net.renvovan.mobileimsdk.android.core.LocalDataSender;
import net.renvovan.mobileimsdk.android.NetworkMonitor;

/**
 * IM SDK全局管理控制器。
 * <p>
 * 负责MobileIMSDK的初始化、资源释放以及本地数据提供者的管理。
 */
public class IMClientManager {
    private static String TAG = "IMClientManager";

    /**
     * Only releaseMobileIMSDK uses this context, to reach the VVP2PProvider instance; listeners
     * and providers are built from AppContext instead.
     */
    private Context context;

    /**
     * IM SDK服务监听器 1/2 - IM服务器基本通信监听器
     */
    private ChatBaseEventListener baseEventListener = null;
    /**
     * IM SDK服务监听器 2/2 - IM服务器消息通信监听器
     */
    private ChatMessageEventListener transDataListener = null;
    /**
     * MobileIMSDK QoS监听器
     */
    private MessageQoSListener messageQoSListener = null;



    /**
     * 本地用户信息
     */
    private RosterElementEntity localUserInfo = null;
    /**
     * 单聊消息数据提供者
     */
    private MessagesProvider messagesProvider = null;
    /**
     * 群聊消息数据提供者
     */
    private MessagesProvider groupsMessagesProvider = null;
    /**
     * 系统通知/提醒数据提供者
     */
    private AlarmsProvider alarmsProvider = null;

    /**
     * 本地用户的好友和群聊列表
     */
    private FriendsListProvider friendsListProvider = null;
    private GroupsProvider groupsProvider = null;


    /**
     * 表情数据提供者
     */
    private FaceDataProvider faceDataProvider = null;



    /**
     * 当前正在前台聊天界面的聊天对象id。
     */
    private String currentFrontChattingUserUID = null;
    /**
     * 当前正在前台临时聊天界面的聊天对象id。
     */
    private String currentFrontTempChattingUserUID = null;
    /**
     * 当前正在前台群聊聊天界面的聊天群id。
     */
    private String currentFrontGroupChattingGroupID = null;
    /**
     * 当前正在前台并正在进行实时音视频聊天的Activity。
     */
    private IVideoActivity currentVideoChattingActivity = null;

    /**
     * MobileIMSDK初始化完成后要通知的监听器列表
     */
    private List<Consumer<Boolean>> initFinished = null;

    /**
     * 是否已完成初始化
     */
    private boolean _init = false;

    /**
     * The caller's list is stored by reference, so when notifyInitListeners clears it the caller's
     * list is emptied too. init() runs synchronously here, so a newly constructed manager is
     * already registered with NetworkMonitor.
     */
    public IMClientManager(Context context, List<Consumer<Boolean>> initFinished) {
        this.context = context;
        this.initFinished = initFinished;

        init();
    }

    /**
     * 调用指定的initFinished【监听器】.
     */
    private void invokeInitListener(Consumer<Boolean> listener) {
        // Each listener gets _init as read at delivery time, so a release between init and the
        // delayed post delivers false.
        listener.accept(_init);
    }

    /**
     * 逐个通知initFinished中的监听器，已完成初始化时随后清空列表。
     */
    private void notifyInitListeners() {
        // Runs on the main thread from the delayed post in initMobileIMSDK and calls each
        // registered listener.
        StreamSupport.stream(initFinished)
                .forEach(listener -> invokeInitListener(listener));

        // Clearing only after success makes delivery of true one-shot; listeners handed false stay
        // registered and are called again after the next initMobileIMSDK.
        if (_init)
            initFinished.clear();
    }

    /**
     * 实现客户端注销/退出登陆。
     *
     * @param context         上下文对象
     * @param observerForSucess 注销处理完成后要触发的observer，本参数可为null
     */
    public static void doLogoutIMServer(Context context, final Observer observerForSucess) {
        // The send runs in doInBackground and the release in onPostExecute. The observer is passed
        // as execute's single argument and read back as params[0].
        new AsyncTask<Object, Integer, Integer>() {
            private Observer obsForSucess = null;

            @Override
            public Integer doInBackground(Object... params) {
                // -1 means the logout was not sent: it is returned when no user id is set or when
                // sendLoginout throws. Otherwise the SDK's code is returned, and onPostExecute
                // treats 0 as success.
                int code = -1;
                try {
                    if (params != null) {
                        obsForSucess = (Observer) params[0];
                    }

                    if (UserInfoData.getUserId() != null) {
                        code = LocalDataSender.getInstance().sendLoginout();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "错误发生于doLogout:sendLoginout时：" + e.getMessage(), e);
                }

                return code;
            }

            @Override
            public void onPostExecute(Integer code) {
                // The user id is read again here, so the result is logged only while an id still
                // exists. code cannot be null because doInBackground always returns a boxed int.
                if (UserInfoData.getUserId() != null) {
                    if (code.intValue() == 0)
                        Log.d(LoginActivity.class.getSimpleName(), "注销登陆请求已成功发出！");
                    else
                        Log.w(LoginActivity.class.getSimpleName(), "注销登陆请求发送失败。错误码是：" + code + "！");
                }

                try {
                    // This method is static, so it releases the application-wide manager from
                    // Const. A failure is only logged, so the observer below is still notified.
                    com.quanelor.rc.im.Const.getIMClientManager().releaseMobileIMSDK();
                } catch (Exception e) {
                    Log.e(TAG, "错误发生于logoutMobileIMSDK:onPostExecute:releaseMobileIMSDK()时：" + e.getMessage(), e);

                }

                if (obsForSucess != null) {
                    // Both arguments are null. The call marks completion, not success, since it
                    // also runs when the send failed.
                    obsForSucess.update(null, null);
                }
            }
        }.execute(observerForSucess);
    }


    private void init() {
        // 从路由框架获取IM配置信息并更新MyApplication静态变量
        IIMConfigProvider imConfigProvider = (IIMConfigProvider) ARouterHelper.getInstance().build("/domain/im")
                .navigation();
        // Without a provider or a default config, the addresses compiled into MyApplication are
        // kept.
        if (imConfigProvider != null && imConfigProvider.hasDefaultConfig()) {
            // The old root is read once before the loop because HTTP_SERVER_ROOT_URL is itself a
            // public String field and is rewritten inside it. On a later construction, the
            // rewritten root is the one that gets replaced.
            String rootUrl = MyApplication.HTTP_SERVER_ROOT_URL;
            IMConfigBean config = imConfigProvider.getConfig();

            // 使用配置中的IP和端口号
            MyApplication.IM_SERVER_IP = config.getServerIp();
            MyApplication.IM_SERVER_PORT = config.getPort();

            // 修改MyApplication中的所有属性（所有涉及到以根url为初始地址的变量属性）
            StreamSupport.stream(Arrays.asList(MyApplication.class.getFields()))
                    .forEach(field -> {
                        // Only String-typed public fields pass this check; IM_SERVER_PORT and
                        // other non-String fields are skipped. get(null) and set(null) work
                        // because the fields are static.
                        if (field.getType().getName().equals(String.class.getName())) {
                            try {
                                String fieldValue = (String) field.get(null);
                                if (fieldValue != null && fieldValue.contains(rootUrl)) {
                                    // replace swaps every occurrence of the old root. Example:
                                    // with old root R and configured root S, R +
                                    // "UserAvatarUploader" becomes S + "UserAvatarUploader", while
                                    // RBCHAT_OFFICAL_WEBSITE, which lacks R, is unchanged.
                                    field.set(null, fieldValue.replace(rootUrl, config.getServerRootUrl()));
                                }
                            } catch (IllegalAccessException e) {
                                // A field that cannot be written is skipped and the loop goes on
                                // with the rest.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Runs whether or not a config was found, so ConfigEntity gets either the configured
        // address or the default.
        ConfigEntity.serverIP = MyApplication.IM_SERVER_IP;
        ConfigEntity.serverPort = MyApplication.IM_SERVER_PORT;

        initMobileIMSDK();
    }

    private void resetInitFlag() {
        _init = false;
    }

    /**
     * Provider and listener getters return null before the first init and after
     * releaseMobileIMSDK.
     */
    public AlarmsProvider getAlarmsProvider() {
        return alarmsProvider;
    }

    public ChatBaseEventListener getBaseEventListener() {
        return baseEventListener;
    }

    public String getCurrentFrontChattingUserUID() {
        return currentFrontChattingUserUID;
    }

    public String getCurrentFrontGroupChattingGroupID() {
        return currentFrontGroupChattingGroupID;
    }

    public String getCurrentFrontTempChattingUserUID() {
        return currentFrontTempChattingUserUID;
    }

    public IVideoActivity getCurrentVideoChattingActivity() {
        return currentVideoChattingActivity;
    }

    /**
     * Created lazily and not reset by releaseMobileIMSDK, so unlike the other providers it
     * survives logout.
     */
    public FaceDataProvider getFaceDataProvider() {
        if (faceDataProvider == null) {
            faceDataProvider = new FaceDataProvider(AppContext.getContext());
        }

        return faceDataProvider;
    }

    public FriendsListProvider getFriendsListProvider() {
        return friendsListProvider;
    }

    public MessagesProvider getGroupsMessagesProvider() {
        return groupsMessagesProvider;
    }

    public GroupsProvider getGroupsProvider() {
        return groupsProvider;
    }

    public RosterElementEntity getLocalUserInfo() {
        return localUserInfo;
    }

    public MessageQoSListener getMessageQoSListener() {
        return messageQoSListener;
    }

    public MessagesProvider getMessagesProvider() {
        return messagesProvider;
    }

    public ChatMessageEventListener getTransDataListener() {
        return transDataListener;
    }

    /**
     * 初始化 MobileIMSDK Framework库
     * <p>
     * 本初始化方法著重是对IM框架的监听等进行初始化。<br>
     * 对应的反向操作是{@link #releaseMobileIMSDK()}。
     */
    public void initMobileIMSDK() {
        // While already initialised, a call skips straight to the listener post and keeps the
        // existing listeners and providers.
        if (!_init) {
            baseEventListener = new ChatBaseEventListener(AppContext.getContext());
            transDataListener = new ChatMessageEventListener(AppContext.getContext());
            messageQoSListener = new MessageQoSListener(AppContext.getContext());


            // NetworkMonitor is initialised before the listeners are attached to it.
            NetworkMonitor.getInstance().init(AppContext.getContext());
            // 设置服务器消息事件通知监听器
            NetworkMonitor.getInstance().setBaseEventListener(baseEventListener);
            NetworkMonitor.getInstance().setTransDataListener(transDataListener);
            NetworkMonitor.getInstance().setMessageQoSListener(messageQoSListener);

            // The login info uses the user id as it is at init time.
            NetworkMonitor.getInstance().setLoginInfo(new PLoginInfo(UserInfoData.getUserId(), ""));

            // 设置网络敏感度模式（心跳间隔）
            ConfigEntity.setSenseMode(ConfigEntity.SenseMode.MODE_5S);
            // 关闭DEBUG信息输出
            NetworkMonitor.debugMode = false;

            // 实例化本地数据提供者
            friendsListProvider = new FriendsListProvider();
            groupsProvider = new GroupsProvider();
            messagesProvider = new MessagesProvider();
            // A GroupsMessagesProvider is held under the MessagesProvider type, so
            // getGroupsMessagesProvider exposes only MessagesProvider's methods.
            groupsMessagesProvider = new GroupsMessagesProvider();

            alarmsProvider = new AlarmsProvider(AppContext.getContext());


            // Set only after every provider exists, so a listener that receives true finds all
            // getters filled.
            _init = true;
        }

        // 如果设置了initFinished回调，则延迟500毫秒后在主线程通知
        if (initFinished != null) {
            // Runs even when already initialised, so each call schedules another delivery. The 500
            // ms delay on the main handler means listeners never run inside the constructor.
            ThreadUtils.getMainHandler().postDelayed(() -> notifyInitListeners(), 500);
        }
    }

    /**
     * 释放 MobileIMSDK Framework库的资源。
     * 释放后需重新调用{@link #initMobileIMSDK()}才能再次使用。
     */
    public void releaseMobileIMSDK() {
        // The flag is reset right after logout, so a later initMobileIMSDK rebuilds everything
        // even if a step below throws.
        NetworkMonitor.getInstance().logout();
        // 重置初始化标识
        resetInitFlag();

        // Detached listeners are not reused; initMobileIMSDK creates fresh ones.
        NetworkMonitor.getInstance().setBaseEventListener(null);
        NetworkMonitor.getInstance().setTransDataListener(null);
        NetworkMonitor.getInstance().setMessageQoSListener(null);

        // 释放掉本地用户自身信息内存
        localUserInfo = null;
        currentFrontGroupChattingGroupID = null;
        currentFrontTempChattingUserUID = null;
        currentFrontChattingUserUID = null;

        // 释放好友列表内存
        friendsListProvider = null;
        groupsProvider = null;
        // 释放消息列表内存
        messagesProvider = null;
        groupsMessagesProvider = null;
        // 释放信息列表内存
        alarmsProvider = null;
        // 释放当前界面实例引用
        currentVideoChattingActivity = null;

        // Singleton state is reset here too, so release also clears the speech-prohibition checks
        // and the P2P video provider.
        ProhibitSpeechCheckerProvider.getInstance().clear();

        VVP2PProvider.getInstance(context).release();
    }

    /**
     * Front-screen ids and the video activity stay set until replaced or nulled by
     * releaseMobileIMSDK.
     */
    public void setCurrentFrontChattingUserUID(String currentFrontChattingUserUID) {
        this.currentFrontChattingUserUID = currentFrontChattingUserUID;
    }

    public void setCurrentFrontGroupChattingGroupID(String currentFrontGroupChattingGroupID) {
        this.currentFrontGroupChattingGroupID = currentFrontGroupChattingGroupID;
    }

    public void setCurrentFrontTempChattingUserUID(String currentFrontTempChattingUserUID) {
        this.currentFrontTempChattingUserUID = currentFrontTempChattingUserUID;
    }

    public void setCurrentVideoChattingActivity(IVideoActivity currentVideoChattingActivity) {
        this.currentVideoChattingActivity = currentVideoChattingActivity;
    }

    public void setLocalUserInfo(RosterElementEntity localUserInfo) {
        this.localUserInfo = localUserInfo;
    }

}
