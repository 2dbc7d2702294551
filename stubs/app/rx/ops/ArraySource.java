package app.rx.ops;

import app.rx.api.Source;
import app.rx.core.Stream;

import io.reactivex.Flowable;

/** Stand-in for Rx's from-array operator: emits the given sources in order. */
public final class ArraySource extends Stream {
    public final Source[] sources;
    public final int kind;

    public ArraySource(Source[] sources, int kind) {
        this.sources = sources;
        this.kind = kind;
    }

    @Override
    public Flowable flowable() {
        return Flowable.fromArray((Object[]) sources);
    }
}
