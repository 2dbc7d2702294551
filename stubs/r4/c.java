package r4;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for RxJava 2's MaybeCreate.Emitter (package-private there): the downstream observer in
 * c, the current Disposable in the reference.
 */
public final class c extends AtomicReference<Disposable> implements Disposable {
    public final MaybeObserver c;

    public c(MaybeObserver downstream) {
        this.c = downstream;
    }

    /**
     * Unlike RxJava, a null error is passed on as is, and an error after disposal is dropped, not
     * sent to RxJavaPlugins.onError.
     */
    public void onError(Throwable error) {
        if (get() != DisposableHelper.DISPOSED) {
            Disposable d = getAndSet(DisposableHelper.DISPOSED);
            if (d != DisposableHelper.DISPOSED) {
                try {
                    c.onError(error);
                } finally {
                    if (d != null) {
                        d.dispose();
                    }
                }
            }
        }
    }

    public void onComplete() {
        if (get() != DisposableHelper.DISPOSED) {
            Disposable d = getAndSet(DisposableHelper.DISPOSED);
            if (d != DisposableHelper.DISPOSED) {
                try {
                    c.onComplete();
                } finally {
                    if (d != null) {
                        d.dispose();
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
