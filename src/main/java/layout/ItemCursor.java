/*
 * Walks a list by index; hasNext stays true while index is below the list's size.
 */
package layout;

import java.util.ArrayList;

public final class ItemCursor {
	public int index;
	public ArrayList items;

	public boolean hasNext() {
		return this.index < this.items.size();
	}
}
