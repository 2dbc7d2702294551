/*
 * Serves as a Firebase component factory, a success continuation and an encoder configurator.
 * create reads every registered LibraryVersion from the container and pairs that set with one
 * lazily created AppComponents store to build a VersionInfo. then always returns an
 * already-completed task, and configure does nothing.
 */
package app.library.version;

import com.google.firebase.components.ComponentContainer;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

public final class VersionComponent implements ComponentFactory, SuccessContinuation, Configurator {
    /**
     * Stored by the constructor; none of the methods here branch on it.
     */
    public final int kind;

    public VersionComponent(int i) {
        this.kind = i;
    }

    @Override 
    public final Object create(ComponentContainer container) {
        Set set = container.setOf(Qualified.unqualified(LibraryVersion.class));

        // The store is checked again inside the lock so that threads racing here create only one
        // AppComponents and all share it.
        AppComponents instance = AppComponents.volatileInstance;
        if (instance == null) {
            synchronized (AppComponents.class) {
                instance = AppComponents.volatileInstance;
                if (instance == null) {
                    instance = new AppComponents(0);
                    AppComponents.volatileInstance = instance;
                }
            }
        }
        
        return new VersionInfo(set, instance);
    }

    @Override
    public final Task then(Object obj) {
        
        // Ignores its input and returns an already-finished task with a null result.
        return Tasks.forResult(null);

    }

    @Override
    public void configure(EncoderConfig scheduler) {
    }
}
