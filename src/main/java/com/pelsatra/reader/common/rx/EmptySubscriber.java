/*
 * An Observer whose callbacks all do nothing, so a stream runs only for its side effects and its
 * values and errors are dropped.
 */
package com.pelsatra.reader.common.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for streams whose results are not needed.
 */
public class EmptySubscriber<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
