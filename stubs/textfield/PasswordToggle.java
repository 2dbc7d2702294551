// Stand-in for Material's PasswordToggleEndIconDelegate (package-private in the library): the field
// whose password transformation its icon toggles, and the icon refresh that follows.
package textfield;

import android.widget.EditText;

public class PasswordToggle {
    public EditText passwordField;

    /** Re-evaluates the end icon's checked state; the icon is not modelled here. */
    public void refresh() {
    }
}
