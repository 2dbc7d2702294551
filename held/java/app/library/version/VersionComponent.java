package app.library.version;

import A5.f_2;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;

import z1.d;
import z1.n_2;

import Z1.a_2;
import Z1.c;

public final class VersionComponent implements d, SuccessContinuation, a_2 {
    public final int kind;

    public VersionComponent(int i) {
        this.kind = i;
    }

    /**
     * Builds a VersionInfo from every LibraryVersion registered in the container, paired with the
     * shared AppComponents instance.
     */
    @Override 
    public final Object l(f_2 container) {
        Set set = container.g(n_2.a(LibraryVersion.class));

        // Double-checked lazy creation. The second read under the class lock keeps two racing
        // threads from each creating an instance.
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
        
        // Ignores its input and completes at once with a null result.
        return Tasks.forResult(null);

    }

    @Override
    public void b(c scheduler) {
    }
}
