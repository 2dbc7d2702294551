/*
 * Immutable row model whose only state is the title's string resource id.
 */
package search;

/**
 * A section title row of the search list (suggestions, recents), by string resource.
 */
public final class HeaderItem {
    public final int titleRes;

    public HeaderItem(int titleRes) {
        this.titleRes = titleRes;
    }
}
