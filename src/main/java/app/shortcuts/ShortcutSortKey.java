/*
 * Supplies the shortcut's createdAt as the sort key, so loadShortcuts orders rows ascending.
 */
package app.shortcuts;

import java.util.function.ToLongFunction;

public final class ShortcutSortKey implements ToLongFunction {
    @Override
    public final long applyAsLong(Object obj) {
        return ((Shortcut) obj).createdAt;
    }
}
