package app.rx.bridge;

/** Stand-in for in-app messaging's programmatic trigger source: the sink whose emitter takes trigger names. */
public final class ProgrammaticTriggers {
    public TriggerSink triggerSink;

    public static final class TriggerSink {
        public Object emitter;
    }
}
