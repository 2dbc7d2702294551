/*
 * Presses back on the search fragment's activity when run, and does nothing if the fragment has
 * lost its activity; SearchFragment posts it with a delay after an item is picked.
 */
package search;

import androidx.fragment.app.Fragment;

public final class BackPressRunnable implements Runnable {
	public final int tag;
	public final SearchFragment fragment;

	public BackPressRunnable(SearchFragment searchFragment, int i) {
		this.tag = i;
		this.fragment = searchFragment;
	}

	@Override
	public final void run() {
		int tag = this.tag;
		Fragment searchFragment = this.fragment;
		switch (tag) {
		case 0:
			if (searchFragment.getActivity() != null) {
				searchFragment.getActivity().onBackPressed();
			}
			break;
		default:
			if (searchFragment.getActivity() != null) {
				searchFragment.getActivity().onBackPressed();
			}
		}
	}
}
