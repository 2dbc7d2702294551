/*
 * Suspend lambda that writes an Android error log entry containing the message of a failed remote
 * config fetch. create builds a fresh instance bound to the given message. invoke makes one
 * through create, runs its body at once with Unit, and returns Unit without suspending.
 */
package config2;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that logs the message of a failed remote config fetch.
 */
public final class FetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object message;

    public FetchErrorLogger(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override public final Continuation create(Object c, Continuation e) {
        FetchErrorLogger lam = new FetchErrorLogger(2, e);
        lam.message = c;
        return lam;
    }

    @Override public final Object invoke(Object c, Object e) {
        // The first argument is cast to String, so a message of any other type throws
        // ClassCastException before anything is logged.
        FetchErrorLogger r = (FetchErrorLogger) create((String) c, (Continuation) e);
        Unit x = Unit.INSTANCE;
        r.invokeSuspend(x);
        return x;
    }

    @Override public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This rethrows when the resume value holds a failure, so the log line is only written on
        // a normal start.
        ResultKt.throwOnFailure(obj);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + (String) this.message);
        return Unit.INSTANCE;
    }
}
