/*
 * Builds and subscribes a reactive pipeline when constructed and forwards programmatic trigger
 * names into an emitter. The constructor first asks the instance-id provider for an id, with a
 * success callback running on the given executor. It then merges three sources from the result
 * bridge, maps each item through one callback, moves the work onto the upstream scheduler and
 * concat-maps it through a stream mapper. Finally it moves the result onto the downstream
 * scheduler and subscribes a task bound to this manager. Because the subscription happens inside
 * the constructor, the pipeline starts as soon as the object exists.
 */
package app.trigger;

import app.dispatch.CameraMoveListener;
import app.functions.Mapper;
import app.installations.DefaultInstanceIdProvider;
import app.installations.InstanceIdProvider;
import app.logging.LogUtil;
import app.rx.api.Source;
import app.rx.bridge.EventSource;
import app.rx.bridge.ProgrammaticTriggers;
import app.rx.bridge.SchedulerPair;
import app.rx.bridge.SessionState;
import app.rx.bridge.StreamMapper;
import app.rx.core.Stream;
import app.rx.core.WorkScheduler;
import app.rx.fuse.ScalarSource;
import app.rx.ops.ArraySource;
import app.rx.ops.EmptySource;
import app.rx.ops.FlowEmitter;
import app.rx.ops.MappedStream;
import app.rx.ops.MergedStream;
import app.rx.ops.ObservedOn;
import app.rx.ops.ScalarMapped;
import app.rx.ops.SourceStream;
import app.rx.subscribers.CallbackSubscriber;
import app.rx.util.Checks;
import firebase.sessions.state.HelpDialogTask;

import java.util.concurrent.Executor;

/**
 * Wires the trigger sources together and forwards programmatic triggers.
 */
public final class TriggerManager {

    public final Executor executor;
    public final ProgrammaticTriggers config;
    public boolean started = false;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public CameraMoveListener listener;
    public final SessionState sessionState;
    public final EventSource eventSource;

    /**
     * The instanceId argument must be a DefaultInstanceIdProvider, because it is cast without a
     * check.
     */
    public TriggerManager(U1.B_2 resultBridge,
                   ProgrammaticTriggers config,
                   InstanceIdProvider instanceId,
                   SessionState sessionState,
                   EventSource eventSource,
                   Executor executor) {
        this.config = config;
        this.started = false;
        this.sessionState = sessionState;
        this.eventSource = eventSource;
        this.executor = executor;

        ((DefaultInstanceIdProvider) instanceId).requestId()
                .addOnSuccessListener(executor, new TriggerCallback(15));

        // Merge the three sources, combine them and process the result on the two schedulers.
        SourceStream secondSource = resultBridge.j.b;
        SourceStream firstSource = resultBridge.a;
        Checks.requireNonNull(firstSource, "source1 is null");
        Checks.requireNonNull(secondSource, "source2 is null");
        SourceStream thirdSource = resultBridge.b;
        Checks.requireNonNull(thirdSource, "source3 is null");
        // The array order is a, then j.b, then b, which differs from the order in which the locals
        // were read.
        Source[] sources = {firstSource, secondSource, thirdSource};
        ArraySource arraySource = new ArraySource(sources, 1);
        Mapper identity = Checks.identity;
        Checks.requirePositive(3, "maxConcurrency");
        int bufferSize = Stream.bufferSize;
        Checks.requirePositive(bufferSize, "bufferSize");
        Stream merged;
        // Shortcut for a source that yields one value at once: null gives the empty stream, and
        // any other value becomes a single mapped item that skips the merge.
        if ((Object) arraySource instanceof ScalarSource) {
            Object value = ((ScalarSource) (Object) arraySource).call();
            merged = value == null ? EmptySource.instance : new ScalarMapped(value, identity);
        } else {
            merged = new MergedStream(arraySource, bufferSize);
        }
        // Every merged item is passed through this callback before the scheduler hop.
        TriggerCallback combiner = new TriggerCallback(25);
        MappedStream mapped = new MappedStream(merged, combiner);
        SchedulerPair schedulers = resultBridge.f;
        WorkScheduler upstream = schedulers.upstream;
        Checks.requireNonNull(upstream, "scheduler is null");
        Checks.requirePositive(bufferSize, "bufferSize");
        // Items cross to the upstream scheduler through a queue of bufferSize items.
        ObservedOn observed = new ObservedOn(mapped, upstream, bufferSize);
        StreamMapper streamMapper = new StreamMapper(resultBridge, 1);
        Checks.requirePositive(2, "prefetch");
        Stream concatenated;
        // Same one-value shortcut as before, this time applying the stream mapper directly.
        if ((Object) observed instanceof ScalarSource) {
            Object value = ((ScalarSource) (Object) observed).call();
            concatenated = value == null ? EmptySource.instance : new ScalarMapped(value, streamMapper);
        } else {
            concatenated = new MergedStream(observed, streamMapper);
        }
        WorkScheduler downstream = schedulers.downstream;
        Checks.requireNonNull(downstream, "scheduler is null");
        Checks.requirePositive(bufferSize, "bufferSize");
        // A second hop puts the final items on the downstream scheduler, where the subscriber's
        // task runs.
        Stream result = new ObservedOn(concatenated, downstream, bufferSize);
        HelpDialogTask task = new HelpDialogTask(this, 2);
        result.subscribe(new CallbackSubscriber(task));
    }

    public static TriggerManager getInstance() {
        return (TriggerManager) s1.g_2.c().b(TriggerManager.class);
    }

    /**
     * Logs the event name and then emits it unchanged, and the cast requires the sink's emitter to
     * be a FlowEmitter.
     */
    public final void trigger(String triggerEvent) {
        LogUtil.logInfo("Programmatically trigger: ".concat(triggerEvent));
        ((FlowEmitter) config.triggerSink.emitter).emit(triggerEvent);
    }
}
