/*
 * Completes immediately without emitting items.
 */
package app.rx.ops;

import app.rx.core.Stream;

import io.reactivex.Flowable;

/** Stand-in for Rx's empty source. */
public final class EmptySource extends Stream {
    public static final EmptySource instance = new EmptySource();

    @Override
    public Flowable flowable() {
        return Flowable.empty();
    }
}
