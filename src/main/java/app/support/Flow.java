/*
 * Declares the suspending collect entry point that every flow type here implements.
 */
package app.support;

import kotlin.coroutines.Continuation;

public interface Flow {
    Object collect(FlowCollector flowCollector, Continuation continuation);
}
