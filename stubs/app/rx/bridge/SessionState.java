package app.rx.bridge;

/** Stand-in for in-app messaging's impression/session state holder. */
public class SessionState {
}
