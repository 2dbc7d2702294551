package app.rx.bridge;

import app.rx.core.WorkScheduler;

/** Stand-in for in-app messaging's schedulers: the one triggers are processed on and the one results are delivered on. */
public final class SchedulerPair {
    public WorkScheduler upstream;
    public WorkScheduler downstream;
}
