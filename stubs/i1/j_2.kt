package i1

import com.google.android.gms.tasks.TaskCompletionSource

/** Stand-in for a minified owner of pending task sources, guarded by its lock f. */
class j_2 {
    @JvmField val f: Any = Any()
    @JvmField val e: MutableSet<TaskCompletionSource<*>> = HashSet()
}
