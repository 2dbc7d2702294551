package w2;

/** Stand-in for a Firebase Remote Config internal whose load runs on a background task. */
public abstract class RemoteConfigRuntime {
    public abstract Object load();
}
