// Stand-in for the minified kotlinx.coroutines type b5.g_2 (a cancellable continuation; m cancels it).
package b5

import kotlin.coroutines.Continuation

interface g_2<T> : Continuation<T> {
    fun m(cause: Throwable?): Boolean
}
