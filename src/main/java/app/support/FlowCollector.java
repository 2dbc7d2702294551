/*
 * Declares the suspending emit call through which a flow delivers each item.
 */
package app.support;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object obj, Continuation continuation);
}
