package firebase.sessions.state

/** Contains data relevant to the current session. */
data class SessionData(val sessionId: String?) {
    /**
     * The label differs from the class name, so log lines show "FirebaseSessionsData".
     */
    override fun toString(): String = "FirebaseSessionsData(sessionId=$sessionId)"
}
