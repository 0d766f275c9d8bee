/*
 * Abstract routed service whose subclasses report through an Observable of Boolean when a token
 * update has finished.
 */
package com.quanelor.cs.base.base.binders;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Observable;

/**
 * Token 更新服务: 更新结束时发出结果
 */
public abstract class UpdateTokenProvider implements IProvider {

    public abstract Observable<Boolean> updateFinished();
}
