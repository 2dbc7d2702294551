// Stand-in for Firebase In-App Messaging internals (not served): the analytics event registrar behind contextual triggers.
package engine

interface TriggerRegistry {
    interface EventsHandle {
        fun registerEvents(events: Set<String>)
    }

    val eventsHandle: EventsHandle
}
