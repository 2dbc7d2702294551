package app.galsatro;

/**
 * Told when the map view has loaded its map (its holder, the map fragment, is called directly).
 */
public interface LoadListener {
}
