/*
 * Static entry point; each call returns a fresh, empty builder.
 */
package requests;

/** Makes map request builders. */
public final class MapRequests {
    private MapRequests() {}

    public static MapRequestBuilder newBuilder() {
        return new MapRequestBuilder();
    }
}
