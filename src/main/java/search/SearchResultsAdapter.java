/*
 * Builds the search list by merging two lists, suggestedItems and recentItems, into displayItems.
 * With no query and at least one suggestion the order is header, suggestions, header, recentItems;
 * otherwise only recentItems is shown. View type 1 is a header row and 2 an item row. The query
 * also decides what is highlighted and which rows may be swiped away.
 */
package search;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeColors;

import com.melvovio.isubway.R;

import java.util.ArrayList;
import java.util.Locale;

import routing.MapSource;

public final class SearchResultsAdapter extends RecyclerView.Adapter {

	/**
	 * Null or empty means no search text.
	 */
	public String query;
	public final ArrayList recentItems;
	public final ArrayList suggestedItems;
	public Fragment listener;
	public final LayoutInflater inflater;
	/**
	 * The rows RecyclerView shows; every adapter position indexes this list.
	 */
	public final ArrayList displayItems;

	public SearchResultsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		recentItems = new ArrayList();
		suggestedItems = new ArrayList();
		displayItems = new ArrayList();
	}

	public final boolean isDeletableAt(int i) {
		// True only for the suggestion rows, positions 1 through suggestedItems.size() under the
		// first header, while no query is typed. Example: 3 suggestions make rows 1 to 3
		// deletable, and row 4 is the second header.
		if (getItemViewType(i) == 2 && i <= suggestedItems.size()) {
			String str = query;
			if ((str == null || str.length() <= 0) && suggestedItems.size() != 0) {
				return true;
			}
		}
		return false;
	}

	public final void setItems(ArrayList<? extends MapSource> arrayList, ArrayList<? extends MapSource> arrayList2) {
		this.suggestedItems.clear();
		this.suggestedItems.addAll(arrayList);
		this.recentItems.clear();
		this.recentItems.addAll(arrayList2);
		this.displayItems.clear();
		String str = this.query;
		// Example: no query, suggestions [A, B] and recent [C] give [header, A, B, header, C]; a
		// typed query gives just [C].
		if ((str == null || str.length() <= 0) && this.suggestedItems.size() > 0) {
			this.displayItems.add(new HeaderItem(R.string.route_suggestion_title));
			this.displayItems.addAll(this.suggestedItems);
			this.displayItems.add(new HeaderItem(R.string.recent_destinations));
		}
		this.displayItems.addAll(this.recentItems);
		notifyDataSetChanged();
	}

	public final String removeRecentAt(int i) {
		MapSource mapSource;
		// A negative position or a header returns null, so the caller stores nothing.
		if (i < 0 || i >= this.displayItems.size() || getItemViewType(i) != 2) {
			return null;
		}
		ArrayList arrayList = this.displayItems;
		mapSource = null;
		if (arrayList != null && (arrayList.get(i) instanceof MapSource)) {
			mapSource = (MapSource) arrayList.get(i);
		}
		String identifier = mapSource.getIdentifier();
		// This relies on the setItems layout: with the header at 0, display row i is suggestion i
		// - 1.
		this.displayItems.remove(i);
		this.suggestedItems.remove(i - 1);
		// When the last suggestion goes, both headers are now the first two rows, so three rows
		// vanish in all; example: [H, A, H, C] losing A becomes [C], notified as 0 to 3.
		if (this.suggestedItems.size() == 0) {
			this.displayItems.remove(0);
			this.displayItems.remove(0);
			notifyItemRangeRemoved(0, 3);
		} else {
			notifyItemRemoved(i);
		}
		// The identifier lets the caller remove the item from the stored recents.
		return identifier;
	}

	@Override
	public final int getItemCount() {
		return this.displayItems.size();
	}

	@Override
	public final int getItemViewType(int i) {
		// A negative position such as NO_POSITION counts as a header, so isDeletableAt returns
		// false instead of indexing out of range.
		return i < 0 ? 1 : this.displayItems.get(i) instanceof HeaderItem ? 1 : 2;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
		boolean z = viewHolder instanceof ItemViewHolder;
		ArrayList arrayList = this.displayItems;
		if (z) {
			MapSource mapSource = (MapSource) arrayList.get(i);
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
			if (this.query == null || this.query.length() <= 0) {
				itemViewHolder.nameView.setText(mapSource.getName());
				itemViewHolder.nameView.setContentDescription(mapSource.getName());
			} else if (mapSource.getName().toLowerCase(Locale.ROOT).contains(this.query.toLowerCase(Locale.ROOT))) {
				// Matching ignores case using Locale.ROOT. Only the first match is set bold
				// (StyleSpan 1) in the accent colour, with span flag 33, SPAN_EXCLUSIVE_EXCLUSIVE.
				// Example: "Kingsway" with query "SW" marks indices 4 to 6.
				String name = mapSource.getName();
				int indexOf = name.toLowerCase(Locale.ROOT).indexOf(this.query.toLowerCase(Locale.ROOT));
				int length = this.query.length() + indexOf;
				Spannable newSpannable = Spannable.Factory.getInstance().newSpannable(name);
				newSpannable.setSpan(new StyleSpan(1), indexOf, length, 33);
				newSpannable.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(itemViewHolder.nameView, R.attr.isColorAccent)), indexOf, length, 33);
				itemViewHolder.nameView.setText(newSpannable, TextView.BufferType.SPANNABLE);
				itemViewHolder.nameView.setContentDescription(name);

			} else {
				itemViewHolder.nameView.setText(mapSource.getName());
				itemViewHolder.nameView.setContentDescription(mapSource.getName());
			}
			// The type "cluster" is labelled as a station, and every other type as a POI.
			if ("cluster".equals(mapSource.getType())) {
				itemViewHolder.detailView.setText(itemViewHolder.detailView.getContext().getString(R.string.station));
			} else {
				itemViewHolder.detailView.setText(itemViewHolder.detailView.getContext().getString(R.string.poi));
			}
		} else if (viewHolder instanceof TitleViewHolder) {
			HeaderItem headerItem = (HeaderItem) arrayList.get(i);
			TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
			titleViewHolder.title.setText(headerItem.titleRes);
			// The spoken description wraps the header text in the header format string.
			titleViewHolder.title.setContentDescription(titleViewHolder.title.getContext().getString(R.string.header, new Object[]{titleViewHolder.title.getContext().getString(headerItem.titleRes)}));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// Type 2 builds an item row, and any other type builds a header row.
		if (i == 2) {
			return new ItemViewHolder(SearchResultsAdapter.this, inflater.inflate(R.layout.search_result_row, viewGroup, false));
		}
		return new TitleViewHolder(inflater.inflate(R.layout.search_result_title, viewGroup, false));
	}
}
