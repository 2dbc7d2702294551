/*
 * Locate modes kept per station name, such as PAN when the nearest station changes.
 */
package app.map2;

public enum LocateMode {
    NONE, FROM, TO, PAN, FROM_MARKER_ONLY, TO_MARKER_ONLY, MAP_OPEN,
}
