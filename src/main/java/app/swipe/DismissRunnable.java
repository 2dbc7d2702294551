/*
 * A Runnable whose kind selects one of two jobs, with the meaning of target and payload depending
 * on that kind. Kind 0 steps a SwipeDismissBehavior's settle animation one frame at a time; target
 * is the behavior and payload is the view being dismissed. Any other kind forwards payload, as a
 * SwipeListener, and flag to a SwipeHolder's dispatcher.
 */
package app.swipe;

import loadbalancer.SwipeListener;
import loadbalancer.SwipeHolder;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Field;

public final class DismissRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;
    public final Object target;

    public DismissRunnable(int i, Object obj, Object obj2, boolean z) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.flag = z;
    }

    @Override
    public final void run() {
        boolean z = this.flag;
        Object obj = this.target;
        Object obj2 = this.payload;
        switch (this.kind) {
            case 0:
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) obj;
                ViewDragHelper viewDragHelper;
                try {
                    // The behavior's drag helper has no public getter.
                    Field field = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
                    field.setAccessible(true);
                    viewDragHelper = (ViewDragHelper) field.get(swipeDismissBehavior);
                } catch (ReflectiveOperationException e) {
                    // A reflection failure becomes an unchecked exception, so a missing field
                    // stops run instead of being skipped. The field is looked up again on every
                    // reposted frame.
                    throw new IllegalStateException(e);
                }
                // continueSettling returns true while the view is still moving; in that case this
                // same runnable is posted for the next animation frame. Once settling ends, or if
                // there is no helper, the flag decides whether the dismiss listener is told.
                if (viewDragHelper == null || !viewDragHelper.continueSettling(true)) {
                    if (z) {
                        SwipeDismissBehavior.OnDismissListener listener = swipeDismissBehavior.getListener();
                        if (listener != null) {
                            listener.onDismiss((View) obj2);
                        }
                        return;
                    }
                    return;
                }
                ViewCompat.postOnAnimation((View) obj2, this);
                return;
            default:
                ((SwipeHolder) obj).dispatcher.dispatch((SwipeListener) obj2, z);
                return;
        }
    }
}
