/*
 * Observer that takes at most one value. onNext disposes the subscription, so upstream stops after
 * the first item. It also disposes on completion, on error, or when a given lifecycle is
 * destroyed. Subclasses override onNext and must call super, which performs the disposal.
 * onSubscribe is final, so the Disposable is always captured.
 */
package com.quanelor.cs.base.observer;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;


public class CustomOneNextObserver<T> implements Observer<T> {
    private Lifecycle lifecycle;
    private Disposable disposable;

    public CustomOneNextObserver() {
    }

    /**
     * Unlike CustomObserver, a null lifecycle is accepted here and simply skips the destroy hook.
     */
    public CustomOneNextObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // Reads the field twice, so the check and the dispose both act on whatever
                    // subscription is stored when the owner is destroyed.
                    if (CustomOneNextObserver.this.disposable != null && !CustomOneNextObserver.this.disposable.isDisposed()) {
                        CustomOneNextObserver.this.disposable.dispose();
                    }
                }
            });
        }
    }

    @Override
    @CallSuper
    public void onComplete() {
        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
        }
    }

    @Override
    @CallSuper
    public void onError(Throwable th) {
        Log.e(getClass().getName(), th.toString());
        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
        }
    }

    // Disposes after the first value so only one item is received
    @Override
    @CallSuper
    public void onNext(T obj) {
        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
        }
    }

    /**
     * Final, so a subclass cannot skip storing the Disposable that onNext, onComplete and onError
     * rely on.
     */
    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
    }
}
