/*
 * Raises the search sheet's shadow while the result list is scrolled away from its top row.
 */
package search;

import androidx.recyclerview.widget.RecyclerView;

public final class ElevationScrollListener extends RecyclerView.OnScrollListener {
	public final SearchFragment fragment;

	public ElevationScrollListener(SearchFragment searchFragment) {
		super();
		this.fragment = searchFragment;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
		super.onScrolled(recyclerView, i, i2);
		// Example: a first fully shown row of 3 gives elevation 40, while row 0, or -1 when no row
		// fits fully, gives 0.
		if (fragment.layoutManager.findFirstCompletelyVisibleItemPosition() > 0)
			fragment.sheetContainer.setElevation(40.0f);
		else
			fragment.sheetContainer.setElevation(0.0f);
	}
}
