package events;

/** Stand-in for a minified analytics event handler type; only its presence is checked. */
public interface EventHandler {
}
