/*
 * Delivers upstream items on the wrapped scheduler without delaying errors.
 */
package app.rx.ops;

import app.rx.core.Stream;
import app.rx.core.WorkScheduler;

import io.reactivex.Flowable;

/** Stand-in for Rx's observeOn operator. */
public final class ObservedOn extends Stream {
    public final Stream upstream;
    public final WorkScheduler scheduler;
    public final int bufferSize;

    public ObservedOn(Stream upstream, WorkScheduler scheduler, int bufferSize) {
        this.upstream = upstream;
        this.scheduler = scheduler;
        this.bufferSize = bufferSize;
    }

    @Override
    public Flowable flowable() {
        return upstream.flowable().observeOn(scheduler.scheduler, false, bufferSize);
    }
}
