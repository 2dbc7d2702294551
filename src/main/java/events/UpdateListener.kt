package events

/** A listener registered for config updates under a key (MapUpdateChecker.registerListener). */
interface UpdateListener
