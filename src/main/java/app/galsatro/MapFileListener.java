/*
 * Callback for receiving map data that was loaded from a file.
 */
package app.galsatro;

public interface MapFileListener {
    void onMapLoadedFromFile(String data);
}
