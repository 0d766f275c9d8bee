/*
 * Declares an ARouter provider that searches messages by key, either across the logged-in user's
 * messages or within one session, and emits the results in BaseMessageBean through an Observable.
 * Each SeekResult holds a match count, the latest match and all matches, and SeekMessage extends
 * the alarm record with a text index.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * message seek provider
 */
public interface IMessageSeekProvider extends IProvider {

    @Override
    void init(Context context);

    /**
     * 寻找现在登陆用户的所有message
     */
    Observable<BaseMessageBean<List<SeekResult>>> seekMessage(String seekKey);

    /**
     * 寻找指定session的message
     */
    Observable<BaseMessageBean<List<SeekResult>>> seekMessage(String userId, String seekKey);

    @Data
    class SeekResult implements Serializable {
        /**
         * match item count
         */
        public int count;
        /**
         * match recently one
         */
        public SeekMessage message;
        /**
         * match messages
         */
        public List<SeekMessage> messageList;
    }

    /**
     * callSuper = true makes equals and hashCode include the inherited Alarm fields as well as
     * index.
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    class SeekMessage extends IAlarmProvider.Alarm implements Serializable {
        /**
         * index of text
         */
        public int index;
    }
}
