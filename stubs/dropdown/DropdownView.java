// Stand-in for a Material text-field end-icon view (library internal) DelayedAction case 25 shows.
package dropdown;

public class DropdownView {
    public boolean iconVisible;

    public void setIconVisible(boolean visible) {
        this.iconVisible = visible;
    }
}
