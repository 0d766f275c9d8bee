/*
 * Base observer that keeps the Disposable handed to onSubscribe and disposes it on completion, on
 * error, or when a given lifecycle is destroyed. Subclasses supply onNext. Overrides of
 * onSubscribe, onComplete and onError must call super, or the subscription is never stored or
 * released.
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


public abstract class CustomObserver<T> implements Observer<T> {
    private Disposable disposable;
    public Lifecycle lifecycle;

    public CustomObserver() {
    }

    private static final String TAG = "CustomObserver";

    /**
     * The lifecycle must be non-null, since addObserver is called on it directly. Disposal then
     * runs when the owner reaches onDestroy.
     */
    public CustomObserver(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                CustomObserver.this.disposable();
            }
        });
    }


    /**
     * The null check covers a destroy or terminal event that arrives before onSubscribe has stored
     * anything. The isDisposed check makes repeated calls harmless.
     */
    public void disposable() {
        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            this.disposable.dispose();
        }
    }

    @Override
    @CallSuper
    public void onComplete() {
        disposable();
    }

    @Override
    @CallSuper
    public void onError(@NonNull Throwable e) {
        Log.e(TAG, e.toString());
        disposable();
    }

    @Override
    public abstract void onNext(@NonNull T value);

    @Override
    @CallSuper
    public void onSubscribe(@NonNull Disposable d) {
        this.disposable = d;
    }

}
