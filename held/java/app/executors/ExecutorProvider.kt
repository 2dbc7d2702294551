package app.executors

import di.ComponentContainer

import dispatch.ExecutorDispatcher

import java.util.concurrent.Executor

import concurrent.Background
import concurrent.Blocking
import concurrent.Lightweight
import concurrent.UiThread

import components.ComponentFactory
import components.Qualified

/**
 * Factory that resolves one of four qualified executors from the container and wraps it in an
 * ExecutorDispatcher. Kind 0 is Background, 1 Lightweight, 2 Blocking; any other value falls
 * through to the UiThread executor.
 */
class ExecutorProvider(val kind: Int) : ComponentFactory {
    override fun create(c: ComponentContainer): Any {
        when (kind) {
            0 -> return ExecutorDispatcher(
                c.get(Qualified(Background::class.java, Executor::class.java)) as Executor
            )

            1 -> return ExecutorDispatcher(
                c.get(Qualified(Lightweight::class.java, Executor::class.java)) as Executor
            )

            2 -> return ExecutorDispatcher(
                c.get(Qualified(Blocking::class.java, Executor::class.java)) as Executor
            )

            else -> return ExecutorDispatcher(
                c.get(Qualified(UiThread::class.java, Executor::class.java)) as Executor
            )
        }
    }

    /**
     * Shared instances, one per kind, so callers reuse a factory instead of passing raw kind
     * numbers.
     */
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
