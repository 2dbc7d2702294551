/*
 * Draws the stock dividers between search result rows; SearchFragment adds it to its result list.
 */
package search;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration
		extends DividerItemDecoration {

	/**
	 * i is the divider orientation, which SearchFragment takes from its default vertical linear
	 * layout manager.
	 */
	public DividerDecoration(Context context, int i) {
		super(context, i);
	}

	// Leaves the item offsets empty, so dividers take no extra space.
	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
	}
}
