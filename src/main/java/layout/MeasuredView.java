/*
 * Reports a measured view's content height, counting a gone view as zero.
 */
package layout;

import android.view.View;
import android.widget.ScrollView;

public final class MeasuredView {
	public int gap;
	public boolean scrollable;
	public View view;

	public final int getContentHeight() {
		View view = this.view;
		// Visibility 8 is View.GONE, which takes up no layout space.
		if (view.getVisibility() == 8) {
			return 0;
		}
		if (view instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) view;
			// A ScrollView counts its first child's measured height plus its own vertical padding,
			// so content taller than the viewport counts in full; the ScrollView must have a
			// child.
			return scrollView.getPaddingBottom() + scrollView.getPaddingTop() + scrollView.getChildAt(0).getMeasuredHeight();
		} else {
			return view.getMeasuredHeight();
		}
	}
}
