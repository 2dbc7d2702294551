// Stand-in for the members of Material's SideSheetBehavior that its settling tracker reads
// (private or package-private in the library).
package sheet;

import androidx.customview.widget.ViewDragHelper;

public class SideSheetBehavior {
    public ViewDragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        // Only stores here; Material also notifies state callbacks.
        this.state = state;
    }
}
