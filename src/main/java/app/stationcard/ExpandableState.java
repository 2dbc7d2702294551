/*
 * Base for list items holding an expanded flag that StationAdapter unboxes.
 */
package app.stationcard;

public abstract class ExpandableState {
    public Boolean expanded;
}
