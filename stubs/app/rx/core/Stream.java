package app.rx.core;

import app.rx.api.Source;

import io.reactivex.Flowable;

import org.reactivestreams.Subscriber;

/** Stand-in for in-app messaging's bundled Rx Flowable: each stage is built on RxJava 2's Flowable. */
public abstract class Stream implements Source {
    public static final int bufferSize = Flowable.bufferSize();

    public abstract Flowable flowable();

    @Override
    public void subscribe(Subscriber subscriber) {
        flowable().subscribe(subscriber);
    }
}
