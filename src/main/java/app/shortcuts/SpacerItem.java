/*
 * Empty marker item that fills the adapter's header and footer positions.
 */
package app.shortcuts;

public final class SpacerItem implements ListItem {
}
