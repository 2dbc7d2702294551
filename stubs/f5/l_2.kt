// Stand-in for kotlinx.coroutines' SafeCollector (f5.l_2, internal): emits through the wrapped
// collector in the collecting context.
package f5

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class l_2(private val collector: FlowCollector<Any?>, private val context: CoroutineContext) : FlowCollector<Any?> {
    /**
     * Emits straight through without checking the context, unlike kotlinx.coroutines'
     * SafeCollector, which throws IllegalStateException when emit runs outside the collecting
     * context.
     */
    override suspend fun emit(value: Any?) = collector.emit(value)

    fun releaseIntercepted() {}
}
