package transport

/** The transport library's event Priority. */
typealias EventPriority = com.google.android.datatransport.Priority
