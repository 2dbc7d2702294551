// Stand-in for Firebase Sessions' SessionEvent and its JSON encoder (library internals): the
// event's fields as JSON.
package firebase.sessions.state

import org.json.JSONObject

class SessionEvent(@JvmField val fields: JSONObject)

object SessionEvents {
    interface Encoder {
        fun encode(event: SessionEvent): String
    }

    @JvmField val SESSION_EVENT_ENCODER = object : Encoder {
        override fun encode(event: SessionEvent): String = event.fields.toString()
    }
}
