package config2;

import kotlin.coroutines.Continuation;

/** Stand-in for the Firebase SDK's settings fetcher whose suspending resume goes through FetchContinuation. */
public abstract class ConfigOwner {
    public abstract Object resume(Continuation continuation);
}
