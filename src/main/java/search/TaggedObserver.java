/*
 * Each LiveData observed in SearchFragment.onCreateView gets one tag: 0 and 1 re-filter by the
 * query, 2 and 3 rebuild suggestions, 4 resizes the sheet, and 5 sets the keyboard margin. Any
 * other tag sets the status bar icons.
 */
package search;

import androidx.lifecycle.Observer;

import app.util2.DeviceUtils;

// Routes LiveData changes to the search fragment; the tag selects the handler.
public final class TaggedObserver implements Observer {

	public final int tag;
	public final SearchFragment fragment;

	public TaggedObserver(SearchFragment searchFragment, int i) {
		this.tag = i;
		this.fragment = searchFragment;
	}

	@Override
	public final void onChanged(Object object) {
		int tag = this.tag;
		SearchFragment searchFragment = this.fragment;
		switch (tag) {
		case 0:
			searchFragment.saveQuery();
			break;
		case 1:
			searchFragment.saveQuery();
			break;
		case 2:
			searchFragment.refreshSuggestions();
			break;
		case 3:
			searchFragment.refreshSuggestions();
			break;
		case 4:
			searchFragment.updateSheetHeight();
			break;
		case 5:
			searchFragment.updateKeyboardOffset();
			break;
		default:
			// The value must be an Integer, or the cast throws; it is widened to float for the
			// comparison with 3.
			if (((Integer) object).intValue() == 3.0F) {
				searchFragment.getResources();
				DeviceUtils.useDarkStatusIcons(searchFragment.getActivity().getWindow());
			} else
				DeviceUtils.useDarkStatusIcons(searchFragment.getActivity().getWindow());
		}
	}
}
