package app.shortcuts;

/**
 * A row of the shortcut list: a shortcut or a spacer.
 */
public interface ListItem {
}
