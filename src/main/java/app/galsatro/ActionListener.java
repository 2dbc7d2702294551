package app.galsatro;

/**
 * Receives the map view's station actions (its holder, the map fragment, is called directly).
 */
public interface ActionListener {
}
