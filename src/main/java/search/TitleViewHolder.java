/*
 * Holds the title text of a header row, which SearchResultsAdapter fills from a HeaderItem's
 * string resource.
 */
package search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
	public final TextView title;

	public TitleViewHolder(View view) {
		super(view);
		title = view.findViewById(R.id.title);
	}
}
