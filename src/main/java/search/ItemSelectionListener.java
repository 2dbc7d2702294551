/*
 * Callback for a tapped search row, with its item and whether that row is swipeable.
 */
package search;

import routing.MapSource;

public interface ItemSelectionListener {
	void onItemSelected(MapSource mapSource, boolean z);
}
