/*
 * Requests unbounded items, hands each to the task, logs errors and ignores completion.
 */
package app.rx.subscribers;

import android.util.Log;

import firebase.sessions.state.HelpDialogTask;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/** Stand-in for Rx's lambda subscriber: each value goes to the task, an error is logged. */
public final class CallbackSubscriber implements Subscriber {
    public final HelpDialogTask task;

    public CallbackSubscriber(HelpDialogTask task) {
        this.task = task;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(Object value) {
        task.accept(value);
    }

    @Override
    public void onError(Throwable error) {
        Log.w("FIAM.Headless", "Trigger stream failed", error);
    }

    @Override
    public void onComplete() {
    }
}
