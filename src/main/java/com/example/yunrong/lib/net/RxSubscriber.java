package com.example.yunrong.lib.net;

import android.util.Log;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * An Observer whose callers handle onNext; errors are logged here, and callers that retry call
 * through super first.
 */
public abstract class RxSubscriber<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxSubscriber", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
