package config2;

import kotlin.coroutines.Continuation;

/** Stand-in for the Firebase SDK's settings loader whose suspending load resumes through ConfigContinuation. */
public abstract class ConfigLoader {
    public abstract Object load(Continuation continuation);
}
