/*
 * Empty marker interface with no members.
 */
package app.util.pair;

public interface SuspendMarker {
}
