// Stand-in for OkHttp's task runner internals (okhttp3.internal.concurrent.TaskRunner): the worker loop's members.
package app.tasks

import java.util.logging.Logger

interface TaskScheduler {
    class Task(@JvmField val name: String, @JvmField val queue: Any?)

    interface Backend {
        val executor: Any
    }

    val backend: Backend

    fun awaitNextTask(): Task?

    fun runTask(task: Task)

    companion object {
        @JvmField val logger: Logger = Logger.getLogger(TaskScheduler::class.java.name)

        // Only forwards to the instance's own runTask.
        @JvmStatic fun runTask(scheduler: TaskScheduler, task: Task) = scheduler.runTask(task)
    }
}
