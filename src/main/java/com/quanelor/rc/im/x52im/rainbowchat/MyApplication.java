/*
 * Holds the app's server settings as public static mutable fields, plus per-instance managers and
 * a crash handler. Each endpoint URL is concatenated from HTTP_SERVER_ROOT_URL when the class
 * loads, so they are plain strings that IMClientManager moves to a configured root by reflection.
 * onCreate records the instance and installs an uncaught-exception handler that exits the session
 * before passing the error on.
 */
package com.quanelor.rc.im.x52im.rainbowchat;

import android.util.Log;

import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.LoginActivity;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileDownloadManager;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;

import unnamed.AppContext;

public class MyApplication {

    public static String HTTP_COMMON_CONTROLLER_URL = "http://203.0.113.10:17055/im/";
    /**
     * Starts equal to HTTP_COMMON_CONTROLLER_URL. The fields below copy its value at class load
     * and do not follow later changes to it.
     */
    public static String HTTP_SERVER_ROOT_URL = HTTP_COMMON_CONTROLLER_URL;
    public static String IM_SERVER_IP = "203.0.113.10";
    public static int IM_SERVER_PORT = 19903;

    /**
     * These must stay public, static, non-final Strings so the reflective rewrite in
     * IMClientManager can find and set them. Each differs from the root only by its suffix.
     */
    public static String AVATAR_UPLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "UserAvatarUploader";
    public static String AVATAR_DOWNLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "UserAvatarDownloader";
    public static String MSG$IMG_UPLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "MsgImageUploader";
    public static String VOICE$MSG_UPLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "MsgVoiceUploader";

    public static String MY$PHOTO_UPLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "MyPhotoUploder";
    public static String MY$VOICE_UPLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "MyVoiceUploader";
    public static String BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "BinaryDownloader";

    public static String BIG_FILE_UPLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "BigFileUploader";
    public static String BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "BigFileDownloader";
    public static String SHORTVIDEO_UPLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "ShortVideoUploader";
    public static String SHORTVIDEO_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "ShortVideoDownloader";

    public static String SHORTVIDEO_THUMB_UPLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "ShortVideoThumbUploader";
    public static String SHORTVIDEO_THUMB_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_SERVER_ROOT_URL + "ShortVideoThumbDownloader";

    /**
     * Reading the field through the class name gives the same value as the unqualified reads
     * above.
     */
    public static String LOCATION_PREVIEW_UPLOADER_CONTROLLER_URL_ROOT = MyApplication.HTTP_SERVER_ROOT_URL + "LocationPreviewUploader";

    public static String DIR_OF_MALL_GOODS_PICS_URL_ROOT = HTTP_SERVER_ROOT_URL + "temp_for_mall/";

    public static String RBCHAT_REGISTER_AGREEMENT_EN_URL = HTTP_SERVER_ROOT_URL + "clause/agreement.html";

    public static String RBCHAT_REGISTER_AGREEMENT_CN_URL = HTTP_SERVER_ROOT_URL + "clause/agreement_cn.html";
    public static String RBCHAT_PRIVACY_EN_URL = HTTP_SERVER_ROOT_URL + "clause/privacy.html";
    public static String RBCHAT_PRIVACY_CN_URL = HTTP_SERVER_ROOT_URL + "clause/privacy_cn.html";
    public static String RBCHAT_QNA_CN_URL = HTTP_SERVER_ROOT_URL + "clause/qna_cn.html";
    public static String RBCHAT_QNA_EN_URL = HTTP_SERVER_ROOT_URL + "clause/qna.html";

    /**
     * These values do not contain the root URL, so the rewrite leaves them unchanged.
     */
    public static String RBCHAT_OFFICAL_WEBSITE = "http://www.imsite.example";
    public static String RBCHAT_OFFICAL_MAIL = "contact@mail.example";

    public static String PAYPAL_BUSINESS_SELLER_MAIL = "contact@mail.example";
    public static String PAYPAL_EXPRESS_CHECK_OUT_ADDRESS = "https://www.paypal.com/cgi-bin/webscr";
    public static String PAYPAL_EXPRESS_CHECK_OUT_RETURN_URL = HTTP_SERVER_ROOT_URL + "paypal/result.jsp";

    public static int appHearthCheckFlag = -1;

    public static boolean NO_REAL_TIME_VOICE$VEDIO_SERVICE = false;

    /**
     * Set by onCreate; null until then.
     */
    private static MyApplication self = null;

    /**
     * Returned by getIMClientManager; null until assigned.
     */
    private IMClientManager imClientManager = null;

    private BigFileUploadManager bigFileUploadManager = null;
    private BigFileDownloadManager bigFileDownloadManager = null;

    // 系统默认的UncaughtException处理类
    private  Thread.UncaughtExceptionHandler defaultSystemUncaughtExceptionHandler = null;

    // 自定义的UncaughtException处理类
    private Thread.UncaughtExceptionHandler rainbowChatUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler(){

        // Order matters: the session is exited first, then the cached default handler gets the
        // same thread and throwable so the platform's own crash handling still runs.
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if(ex != null)
                Log.e("_unCaughtExHandler", ex.getMessage(), ex);

            // 当发生未捕获的异常时：先退出登录并退出程序，再交给系统默认处理类
            LoginActivity.systemExit(AppContext.getContext(), true);

            // This handler was cached in onCreate, so onCreate must run before any uncaught
            // exception reaches here.
            defaultSystemUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    };

    private boolean needRefreshPhotoListForUpdate = false;

    static {
        // Runs once when the class loads, before any instance or onCreate.
        WidgetUtils.toastTypeSurport = 31;
    }

    public BigFileDownloadManager getBigFileDownloadManager() {
        return bigFileDownloadManager;
    }

    public BigFileUploadManager getBigFileUploadManager() {
        return bigFileUploadManager;
    }

    public IMClientManager getIMClientManager() {
        return imClientManager;
    }

    public boolean isNeedRefreshPhotoListForUpdate() {
        return needRefreshPhotoListForUpdate;
    }

    /**
     * Caches the previous default handler before replacing it, so the custom handler can delegate
     * to it afterwards.
     */
    public void onCreate() {
        MyApplication.self = this;

        // 缓存默认的系统UncaughtException处理类
        defaultSystemUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置为自定义的UncaughtException处理类，以便在未捕获的异常发生时先退出登录并退出程序
        Thread.setDefaultUncaughtExceptionHandler(rainbowChatUncaughtExceptionHandler);
    }

    public void setNeedRefreshPhotoListForUpdate(boolean needRefreshPhotoListForUpdate) {
        this.needRefreshPhotoListForUpdate = needRefreshPhotoListForUpdate;
    }
}
