// Stand-in for Firebase In-App Messaging internals (not served): TriggeredInAppMessage, a message and the event that triggered it.
package model

class TriggeredMessage(@JvmField val message: Any?, @JvmField val triggeringEvent: String?)
