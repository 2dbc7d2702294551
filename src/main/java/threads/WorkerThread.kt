package threads

/** A thread running one job. */
class WorkerThread(target: Runnable) : Thread(target)
