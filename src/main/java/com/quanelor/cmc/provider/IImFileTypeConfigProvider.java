/*
 * Declares an ARouter provider that looks up a document file type configuration, wrapped in
 * BaseMessageBean and emitted through an RxJava Observable.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.bean.ImFileTypeConfigBean;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * 文档类型配置提供者
 */
public interface IImFileTypeConfigProvider extends IProvider {
    Observable<BaseMessageBean<ImFileTypeConfigBean>> getImFileTypeConfigById(String suffix);

    @Override
    void init(Context context);
}
