package listeners

/** Attached to a picked station pair; its callers call nothing on it yet. */
interface ClusterListener
