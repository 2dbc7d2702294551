// Stand-in for Material's ClearTextEndIconDelegate (package-private in the library): the field its
// clear icon empties, and the icon refresh that follows.
package textfield;

import android.widget.EditText;

public class ClearHandler {
    public EditText editText;

    /** Re-evaluates the end icon's visibility; the icon is not modelled here. */
    public void refresh() {
    }
}
