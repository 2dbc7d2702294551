// Stand-in for Material's DropdownMenuEndIconDelegate (package-private in the library).
package dropdown;

import android.widget.AutoCompleteTextView;

public class DropdownMenu {
    public AutoCompleteTextView autoCompleteTextView;
    public boolean dropdownPopupDirty;
    public boolean endIconChecked;

    public void setEndIconChecked(boolean checked) {
        this.endIconChecked = checked;
    }

    /** The end icon view of the dropdown. */
    public android.view.View iconView;

    public AutoCompleteTextView getAutoComplete() {
        return autoCompleteTextView;
    }
}
