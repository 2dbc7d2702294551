package app.async2

/** The deferred result MapLoadTask kind 1 completes: a settable future. */
typealias FragmentState = com.google.common.util.concurrent.SettableFuture<Any?>
