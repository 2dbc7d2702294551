/*
 * Bridges a Play services Task to an RxJava Maybe emitter. Registered as both the success and the
 * failure listener, it forwards the task's result or exception to the emitter and then signals
 * completion.
 */
package app.rx.bridge;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class TaskResultAdapter implements OnSuccessListener, OnFailureListener {
    public final r4.c emitter;

    public TaskResultAdapter(r4.c emitter) {
        this.emitter = emitter;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exception) {
        // The failure is delivered as an error, then completion is signalled on the same emitter.
        r4.c emitter = this.emitter;
        emitter.onError(exception);
        emitter.onComplete();
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        r4.c emitter = this.emitter;
        Object current = emitter.get();
        io.reactivex.internal.disposables.DisposableHelper disposed = io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
        // Swapping in DISPOSED lets only the first caller deliver. If the emitter was already
        // disposed, the result is dropped and only completion is signalled.
        if (current != disposed) {
            io.reactivex.disposables.Disposable field = (io.reactivex.disposables.Disposable) emitter.getAndSet(disposed);
            if (field != disposed) {
                io.reactivex.MaybeObserver observer = (io.reactivex.MaybeObserver) emitter.c;
                try {
                    // RxJava 2 rejects null values, so a null task result becomes a
                    // NullPointerException error instead.
                    if (result == null) {
                        observer.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                    } else {
                        observer.onSuccess(result);
                    }
                } finally {
                    // The previous disposable is disposed in the finally block, so it is released
                    // even if the observer throws.
                    if (field != null) {
                        field.dispose();
                    }
                }
            }
        }
        // Runs on every path, including after a success has been delivered.
        emitter.onComplete();
    }
}
