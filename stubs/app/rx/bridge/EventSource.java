package app.rx.bridge;

/** Stand-in for in-app messaging's event source. */
public class EventSource {
}
