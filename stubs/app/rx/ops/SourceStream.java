package app.rx.ops;

import app.rx.core.Stream;

import io.reactivex.Flowable;

/** Stand-in for one of in-app messaging's trigger sources, over an RxJava 2 Flowable. */
public class SourceStream extends Stream {
    public final Flowable source;

    public SourceStream(Flowable source) {
        this.source = source;
    }

    @Override
    public Flowable flowable() {
        return source;
    }
}
