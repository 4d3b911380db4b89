package com.tamic.novate;

import android.content.Context;

import rx.Subscriber;

/** Stand-in for the request library's subscriber: any failure reaches onError as a com.tamic.novate.Throwable. */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber(Context context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(java.lang.Throwable e) {
        onError(e instanceof Throwable ? (Throwable) e : new Throwable(e, -1, e.getMessage()));
    }

    public abstract void onError(Throwable e);
}
