package transport

/** The transport library's TransportFactory. */
typealias SenderFactory = com.google.android.datatransport.TransportFactory
