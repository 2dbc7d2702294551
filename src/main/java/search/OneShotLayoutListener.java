/*
 * Is registered on a root view's tree observer, and at the first global layout calls the target
 * fragment's size update. It then removes itself, so later layouts don't run it again.
 */
package search;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.shortcuts.BackPressFragment;
import app.stationcard.StationCardFragment;

// Runs the target fragment's layout update once after the first layout pass;
// the kind tag selects which fragment type is targeted.
public final class OneShotLayoutListener
		implements ViewTreeObserver.OnGlobalLayoutListener {

	public final int kind;
	public final Fragment target;
	public final View view;

	public OneShotLayoutListener(Fragment target, View view, int kind) {
		this.kind = kind;
		this.target = target;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		View view = this.view;
		Fragment target = this.target;
		// SearchFragment uses kind 0, while kind 1 and any other value cast the target to the
		// other two fragment types, so a mismatched kind throws ClassCastException.
		switch (kind) {
		case 0:
			((SearchFragment) target).updateSheetHeight();
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			break;
		case 1:
			((BackPressFragment) target).updateTopMargin();
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			break;
		default:
			((StationCardFragment) target).updateSheetPeek();
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			break;
		}
	}
}
