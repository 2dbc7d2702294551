// Stand-in for Firebase In-App Messaging internals (not served): a campaign's trigger condition and the event it names.
package fiam

interface TriggerCondition {
    interface Event {
        fun name(): String
    }

    fun event(): Event
}
