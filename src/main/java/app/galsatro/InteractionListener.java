package app.galsatro;

/**
 * Receives the map view's gestures (its holder, the map fragment, is called directly).
 */
public interface InteractionListener {
}
