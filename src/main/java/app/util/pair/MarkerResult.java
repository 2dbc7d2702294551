/*
 * Pairs an untyped options object with an untyped data object; both are final and set once.
 */
package app.util.pair;

/** A marker or polyline to add to the geographic map: its options and its JSON data (the map object's tag). */
public final class MarkerResult {
    public final Object options;
    public final Object json;

    public MarkerResult(Object options, Object json) {
        this.options = options;
        this.json = json;
    }
}
