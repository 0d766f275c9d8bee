package com.quanelor.cmc.provider;

import android.content.Context;
import android.net.Uri;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * Notifications can later be removed by tag with clearNotifyByTag; the three-argument
 * messageNotify leaves out the message type.
 */
public interface INotificationProvider extends IProvider {
    /**
     * 清除带有 tag 的消息通知
     */
    void clearNotifyByTag(String tag);

    @Override
    void init(Context context);

    /**
     * 发送消息通知
     *
     * @param title       标题
     * @param content     内容
     * @param contentUri  点击跳转 uri
     * @param messageType 消息类型
     */
    void messageNotify(String title, String content, Uri contentUri, String messageType);

    /**
     * 发送消息通知
     *
     * @param title      标题
     * @param content    内容
     * @param contentUri 点击跳转 uri
     */
    void messageNotify(String title, String content, Uri contentUri);
}
