/*
 * Holds one search result row and turns a tap on it into an onItemSelected call with the row's
 * item and its deletable flag.
 */
package search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

import java.util.ArrayList;

import routing.MapSource;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public final SearchResultsAdapter adapter;
	public final TextView nameView;
	public final TextView detailView;

	public ItemViewHolder(SearchResultsAdapter searchResultsAdapter, View view) {
		super(view);
		adapter = searchResultsAdapter;
		nameView = view.findViewById(R.id.name);
		detailView = view.findViewById(R.id.detail);
		// The whole row is clickable, not just its text views.
		view.setOnClickListener(ItemViewHolder.this);
	}

	@Override
	public final void onClick(View view) {
		// A position below 0 means the row is no longer bound to the adapter, so the tap is
		// ignored.
		if (adapter.listener != null && getBindingAdapterPosition() >= 0) {

			ItemSelectionListener selectionListener = (ItemSelectionListener) adapter.listener;
			int bindingAdapterPosition = getBindingAdapterPosition();

			MapSource mapSource = null;
			ArrayList<?> arrayList = adapter.displayItems;
			if (arrayList != null && (arrayList
                    .get(bindingAdapterPosition) instanceof MapSource)) {
				mapSource = (MapSource) arrayList.get(bindingAdapterPosition);
            }

			// The flag is true only for suggestion rows shown while no query is typed, as
			// isDeletableAt decides.
			selectionListener.onItemSelected(mapSource,
					adapter.isDeletableAt(getBindingAdapterPosition()));
		}
	}
}
