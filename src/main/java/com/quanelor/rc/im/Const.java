/*
 * Keeps the process-wide IM client, big-file upload and download, and message-revoking managers in
 * static fields, all built by the first init call. init queues completion callbacks in a shared
 * list that is handed to the IM client manager; once that list is empty, later callers are
 * answered at once. logout passes control to an AspectJ around advice through a prebuilt join
 * point and LogoutClosure, which then calls doLogout. doLogout ends the session and nulls the
 * list, so the next init builds fresh managers.
 */
package com.quanelor.rc.im;

import android.text.TextUtils;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.IMClientManager;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.MessageRevokingManager;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileDownloadManager;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContext;
import unnamed.AspectDispatcher;
import unnamed.LogoutRequest;
import java.util.function.Consumer;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import unnamed.Logger2;

public class Const {

  private static final String TAG = Const.class.getSimpleName();

  /**
   * init reads null as not yet initialised, and an empty list as initialisation finished.
   */
  private static List<Consumer<Boolean>> initFinishedConsumerList;

  private static IMClientManager imClientManager = null;

  private static BigFileUploadManager bigFileUploadManager = null;
  private static BigFileDownloadManager bigFileDownloadManager = null;
  private static MessageRevokingManager messageRevokingManager = null;

  public static BigFileDownloadManager getBigFileDownloadManager() {
    return bigFileDownloadManager;
  }

  public static BigFileUploadManager getBigFileUploadManager() {
    return bigFileUploadManager;
  }

  public static IMClientManager getIMClientManager() {
    return imClientManager;
  }

  public static MessageRevokingManager getMessageRevokingManager() {
    return messageRevokingManager;
  }


  /**
   * Synchronized on the class so concurrent first calls cannot build two sets of managers.
   */
  public static synchronized void init(Consumer<Boolean> initFinishedConsumer) {
    Logger2.info(TAG, "init.....");
    if (initFinishedConsumerList == null) {
      initFinishedConsumerList = new CopyOnWriteArrayList<>();
      initFinishedConsumerList.add(initFinishedConsumer);

      imClientManager = new IMClientManager(AppContext.get(), initFinishedConsumerList);
      bigFileUploadManager = new BigFileUploadManager(AppContext.get());
      bigFileDownloadManager = new BigFileDownloadManager(AppContext.get());
      messageRevokingManager = new MessageRevokingManager();
    } else if (!initFinishedConsumerList.isEmpty()) {
      initFinishedConsumerList.add(initFinishedConsumer);
    } else {
      // An empty list means initialisation is already done, so the caller is told true
      // immediately.
      initFinishedConsumer.accept(true);
    }
  }

  // Routed through the around advice, which then runs doLogout
  public static synchronized void logout() {
    try {
      JoinPoint joinPoint = Factory.makeJP(logoutJoinPoint, null, null);
      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
      Object[] state = {joinPoint};
      // The closure carries the join point in state[0]; any throwable from the advice is rethrown
      // unwrapped through sneakyThrow.
      dispatcher.aroundExecution(new LogoutClosure(state).linkClosureAndJoinPoint(65536));
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static JoinPoint.StaticPart logoutJoinPoint;

  /**
   * Needs a prior init, because both manager getters return null before it. The server logout
   * request is sent only when a user id is set; the local teardown runs either way.
   */
  public static final void doLogout(JoinPoint joinPoint) {
    String uid = UserInfoData.getUserId();

    if (!TextUtils.isEmpty(uid)) {
      LogoutRequest logoutRequest = new LogoutRequest();

      logoutRequest.setUserId(uid);
      logoutRequest.setReason("just in android!");
      logoutRequest.setType("0");

      HttpRestHelper.submitLogoutToServer(logoutRequest);
    }

    getIMClientManager().releaseMobileIMSDK();

    IMClientManager.doLogoutIMServer(AppContext.get(), (o, arg) -> {
      // nop.
    });

    getBigFileDownloadManager().clear();
    // Nulling the list makes the next init recreate every manager instead of answering true at
    // once.
    initFinishedConsumerList = null;
  }

  /**
   * Erasure makes the cast a no-op, so checked throwables escape without wrapping; the return type
   * only lets callers write throw sneakyThrow(t).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    preClinit();
  }

  /**
   * Runs from the static initializer, so logoutJoinPoint is set before logout can dereference it.
   */
  private static void preClinit() {
    Factory factory = new Factory("Const.java", Const.class);
    logoutJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("29", "logout", "com" +
        ".quanelor.rc.im.Const", "", "", "", "void"), 82);
  }

}
