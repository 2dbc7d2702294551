package app.installations;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase Installations (not served): the task of this installation's id. */
public abstract class DefaultInstanceIdProvider implements InstanceIdProvider {
    public abstract Task requestId();
}
