package U1;

import app.rx.bridge.SchedulerPair;
import app.rx.ops.SourceStream;

/** Stand-in for in-app messaging's stream manager: its three trigger sources and its schedulers. */
public final class B_2 {
    public SourceStream a;
    public SourceStream b;
    public Sources j;
    public SchedulerPair f;

    public static final class Sources {
        public SourceStream b;
    }
}
