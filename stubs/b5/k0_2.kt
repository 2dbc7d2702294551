// Stand-in for the minified kotlinx.coroutines type b5.k0_2 (a job: J() says it is done, b cancels it).
package b5

import java.util.concurrent.CancellationException

interface k0_2 {
    fun J(): Boolean

    fun b(cause: CancellationException?)
}
