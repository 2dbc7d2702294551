package sessions;

/** Stand-in for Firebase Sessions' session event. */
public final class SessionEvent {
}
