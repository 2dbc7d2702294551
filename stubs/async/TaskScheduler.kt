package async

/** Firebase components' lazy Provider, as AppComponents reads it (get()). */
typealias TaskScheduler = com.google.firebase.inject.Provider<*>
