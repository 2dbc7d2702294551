// Stand-in for a Material date picker internal (library-private, minified `o`) whose click handler
// calls m().
package datepicker;

public class PickerToggle {
    public void m() {
    }
}
