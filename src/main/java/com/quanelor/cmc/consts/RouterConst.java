/*
 * Holds compile-time constants in three nested holders: Router for route paths, RouterExtras for
 * an interceptor flag, and DataKey for page-to-page keys. Every Router path has exactly two
 * segments, /group/name, and no two Router constants share a path. A constant's name does not
 * always match its first segment: SEARCH is /seek/seek, LOGIN_SQL is /storage/TestActivity and
 * UPDATE_TOKEN_PROVIDER is /service/updateToken, so match routes by their value. These are static
 * final literals, so Java copies each value into every class that reads it, and changing one means
 * recompiling those readers.
 */
package com.quanelor.cmc.consts;

/**
 * 路由地址的统一管理定义，采用的方式是分模块管理不同的路由节点
 */
public final class RouterConst {

    /**
     * 此处定义路由地址 规范 /module/page
     */
    public static final class Router {

        /** ------------------------------ 通用模块路由  ------------------------------*/

        /**
         * 主页
         */
        public static final String HOME = "/home/home";

        /**
         * domainConfig配置
         */
        public static final String DOMAIN_CONFIG = "/domain/domain";

        /**
         * domainConfig im配置
         */
        public static final String DOMAIN_IM_CONFIG = "/domain/im";

        /**
         * 搜索页
         */
        public static final String SEARCH = "/seek/seek";

        /**
         * 扫一扫
         */
        public static final String SCAN = "/scan/scan";

        /**
         * 扫码登录
         */
        public static final String SCAN_LOGIN = "/scanLogin/login";

        /**
         * 控制
         */
        public static final String CONTROL_CENTER = "/control/control";

        /**
         * 配置中心
         */
        public static final String CONFIG_CENTER = "/config/config";

        /**
         * 控制初始化
         */
        public static final String CONTROL_INIT = "/control/init";

        /**
         * 控制退出
         */
        public static final String CONTROL_LOGOUT = "/control/logout";

        /**
         * 第三方通知
         */
        public static final String THIRD_NOTIFICATION = "/notification/thirdNotification";

        /**
         * 通知功能模块
         */
        public static final String NOTIFICATION = "/notification/notification";


        /**
         * 退出
         */
        public static final String NOTIFICATION_LOGOUT = "/notification/logout";

        /**
         * react-native
         */
        public static final String REACT_NATIVE = "/reactnative/react";

        /**
         * react-native debug
         */
        public static final String REACT_NATIVE_DEBUG = "/reactnative/debug";

        /**
         * react-native debug config
         */
        public static final String REACT_NATIVE_DEBUG_CONFIG = "/reactnative/debugconfig";

        /**
         * web 页面
         */
        public static final String WEB_ACTIVITY = "/web/webActivity";

        /**
         * web 页面
         */
        public static final String WEB_FRAGMENT = "/web/webFragment";

        /**
         * 服务
         */
        public static final String SERVICE_KEEP_ALIVE = "/service/keepAlive";

        /**
         * 退出
         */
        public static final String USER_INFO_LOGOUT = "/userInfo/logout";

        /**
         * 深度链接统一入口
         */
        public static final String DEEP_LINK_PROVIDER = "/deeplink/provider";

        /**
         * 日志入口
         */
        public static final String LOG_INIT = "/log/init";

        /**
         * 日志上传
         */
        public static final String LOG_UPLOAD = "/log/upload";

        /**
         * Badge
         */
        public static final String BADGE = "/notification/badge";

        /**
         * 路由降级
         */
        public static final String DEGRADE_ROUTE = "/degrade/degrade";

        /** ------------------------------ IM 模块路由 ------------------------------ */
        /**
         * 聊天组件初始化入口
         */
        public static final String IM_INIT = "/chat/init";

        /**
         * 聊天模块退出
         */
        public static final String IM_LOGOUT = "/chat/logout";

        /**
         * 机器人数据
         */
        public static final String IM_ROBOT_DATA = "/chat/robotData";


        /**
         * 聊天模块 启动IM聊天入口路由器
         */
        public static final String IM_START_CHATTING = "/chat/startChatting";

        /**
         * 机器人
         */
        public static final String IM_ROBOT_CHAT_ROUTE = "/chat/robotChat";

        /**
         * 朋友
         */
        public static final String IM_FRIEND_CHAT_ROUTE = "/chat/friendChat";

        /**
         * 群组
         */
        public static final String IM_GROUP_CHAT_ROUTE = "/chat/groupChat";

        /**
         * 创建群组
         */
        public static final String IM_CREATE_GROUP_PROVIDER = "/chat/createGroup";

        /**
         * IM群聊头像获取接口
         */
        public static final String IM_GROUP_AVATAR = "/chat/groupAvatar";

        /**
         * 聊天模块的通知栏列表 列表入口路由器
         */
        public static final String IM_ALARM_LIST_PROVIDER = "/chat/alarm";

        /**
         * 群成员列表
         */
        public static final String IM_GROUP_MEMBER_LIST_PROVIDER = "/chat/groupMemberList";

        /**
         * 群组列表
         */
        public static final String IM_GROUP_LIST_PROVIDER = "/chat/groupList";

        /**
         * 图片查看
         */
        public static final String IM_IMAGE_VIEW = "/chat/imageView";

        /**
         * 连接状态
         */
        public static final String IM_CONNECT_STATUS = "/chat/connectStatus";

        /** ------------------------------  选择人员列表模块 路由  ------------------------------*/
        /**
         * 选择联系人的弹窗
         */
        public static final String SELECT_PERSON_PROVIDER = "/select/provider";

        /**
         * 通用选择列表入口路由器
         */
        public static final String SELECT_PERSON = "/select/select";

        /** ------------------------------  用户信息模块 路由  ------------------------------*/
        /**
         * 个人中心模块
         */
        public static final String PERSON_INFO_USER_INFO = "/personInfo/userProfile";

        /**
         * 获取用户信息
         */
        public static final String PERSON_INFO_USER_INFO_PROVIDER = "/personInfo/userInfo";

        /** ------------------------------ 注册、登陆 ------------------------------*/

        /**
         * 注册、登陆 页面路由
         */
        public static final String LOGIN_LOGIN = "/login/LoginActivity";

        /**
         * 忘记密码 页面路由
         */
        public static final String LOGIN_FORGOT_PASSWORD = "/login/ForgotPasswordActivity";

        /**
         * 手机验证登录 页面路由
         */
        public static final String LOGIN_PHONE_LOGIN = "/login/PhoneLoginActivity";

        /**
         * SQL数据库 页面路由
         */
        public static final String LOGIN_SQL = "/storage/TestActivity";
        /**
         * Token更新
         */
        public static final String UPDATE_TOKEN_PROVIDER = "/service/updateToken";

        /**
         * 版本检查
         */
        public static final String CHECK_VERSION_PROVIDER = "/version/checkVersion";

        /** ------------------------Preview 预览模块------------------*/
        /**
         * 文件预览初始化
         */
        public static final String PREVIEW_INIT = "/preview/init";

        /**
         * 文件预览
         */
        public static final String PREVIEW_PREVIEW = "/preview/preview";

        /** -----------------------隐私政策的提示 模块------------------*/
        /**
         * 授权文本
         */
        public static final String PRIVACY_POLICY_AUTHORIZE_PROVIDER = "/privacyPolicy/authorize";

        /**
         * 授权退出
         */
        public static final String PRIVACY_POLICY_AUTHORIZE_LOGOUT_PROVIDER = "/privacyPolicy/logout";
    }

    /**
     * Router页面打开的情况下拦截器传入的参数
     */
    public static class RouterExtras {
        /**
         * NEED_LOGIN is the only member of RouterExtras and the only int constant in RouterConst.
         * Its value 1 is inlined into each class that reads it at compile time, so a reader
         * compiled against an older value keeps that old value until it is rebuilt. Unlike Router
         * and DataKey, RouterExtras is not declared final.
         */
        public static final int NEED_LOGIN = 1;
    }

    /**
     * 页面之间传递的信息的key
     */
    public static final class DataKey {
        /**
         * KEY_LAUNCH is the only key in DataKey. Sender and receiver find each other's data only
         * while both use the same string "launch". A page that types the literal instead of
         * referring to this constant keeps working only as long as the value is never changed
         * here.
         */
        public static final String KEY_LAUNCH = "launch";
    }

}
