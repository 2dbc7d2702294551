package flowinternal;

import app.support.Flow;
import kotlin.coroutines.CoroutineContext;

/** Stand-in for the minified fusible-flow interface of the bundled coroutines code. */
public interface StateHolder {
    Flow buffer(CoroutineContext coroutineContext, int capacity, int overflow);
}
