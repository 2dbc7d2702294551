package app.rx.core;

import io.reactivex.Scheduler;

/** Stand-in for in-app messaging's bundled Rx scheduler: an RxJava 2 Scheduler. */
public final class WorkScheduler {
    public final Scheduler scheduler;

    public WorkScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
