/*
 * Supplies coroutine dispatchers to a Firebase component container. Each instance holds a kind
 * number, and create looks up the Executor registered under the matching concurrency qualifier and
 * wraps it with asCoroutineDispatcher. The four companion instances, exposed as static fields for
 * Java callers, cover kinds 0 to 3.
 */
package app.executors

import com.google.firebase.components.ComponentContainer

import kotlinx.coroutines.asCoroutineDispatcher

import java.util.concurrent.Executor

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread

import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified

class ExecutorProvider(val kind: Int) : ComponentFactory<Any> {
    override fun create(c: ComponentContainer): Any {
        // Kind 0 maps to Background, 1 to Lightweight and 2 to Blocking; every other value,
        // including 3 and any negative number, falls through to the UiThread executor.
        when (kind) {
            0 -> return (
                c.get(Qualified.qualified(Background::class.java, Executor::class.java)) as Executor
            ).asCoroutineDispatcher()

            1 -> return (
                c.get(Qualified.qualified(Lightweight::class.java, Executor::class.java)) as Executor
            ).asCoroutineDispatcher()

            2 -> return (
                c.get(Qualified.qualified(Blocking::class.java, Executor::class.java)) as Executor
            ).asCoroutineDispatcher()

            else -> return (
                c.get(Qualified.qualified(UiThread::class.java, Executor::class.java)) as Executor
            ).asCoroutineDispatcher()
        }
    }

    companion object {
        @JvmField
        val background: ExecutorProvider = ExecutorProvider(0)

        @JvmField
        val lightweight: ExecutorProvider = ExecutorProvider(1)

        @JvmField
        val blocking: ExecutorProvider = ExecutorProvider(2)

        @JvmField
        val uiThread: ExecutorProvider = ExecutorProvider(3)
    }
}
