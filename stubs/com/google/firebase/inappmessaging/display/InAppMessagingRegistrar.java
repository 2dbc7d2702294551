package com.google.firebase.inappmessaging.display;

import app.installations.DefaultInstanceIdProvider;
import app.rx.bridge.EventSource;
import app.rx.bridge.ProgrammaticTriggers;
import app.rx.bridge.SchedulerPair;
import app.rx.bridge.SessionState;
import app.rx.core.WorkScheduler;
import app.rx.ops.FlowEmitter;
import app.rx.ops.SourceStream;
import app.trigger.TriggerManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the in-app messaging display runtime (not served): registers with FirebaseApp the
 * TriggerManager the app looks up, fed by one source of programmatic triggers; no campaign is
 * fetched and nothing is displayed.
 */
public final class InAppMessagingRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(
                Component.builder(TriggerManager.class).factory(container -> create()).build());
    }

    private static TriggerManager create() {
        PublishProcessor<String> triggers = PublishProcessor.create();
        ProgrammaticTriggers config = new ProgrammaticTriggers();
        config.triggerSink = new ProgrammaticTriggers.TriggerSink();
        config.triggerSink.emitter = (FlowEmitter) triggers::onNext;

        U1.B_2 streams = new U1.B_2();
        streams.a = new SourceStream(Flowable.never());
        streams.b = new SourceStream(Flowable.never());
        streams.j = new U1.B_2.Sources();
        streams.j.b = new SourceStream(triggers);
        streams.f = new SchedulerPair();
        streams.f.upstream = new WorkScheduler(Schedulers.io());
        streams.f.downstream = new WorkScheduler(Schedulers.single());

        // A new random id each time create runs, held only in memory, so it changes on every
        // launch; the real runtime takes its id from Firebase Installations, which keeps it across
        // launches.
        DefaultInstanceIdProvider installation = new DefaultInstanceIdProvider() {
            private final String id = UUID.randomUUID().toString();

            @Override
            public Task requestId() {
                return Tasks.forResult(id);
            }
        };
        return new TriggerManager(streams, config, installation, new SessionState(), new EventSource(),
                Executors.newSingleThreadExecutor());
    }
}
