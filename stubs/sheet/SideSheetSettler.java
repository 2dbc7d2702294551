// Stand-in for Material's SideSheetBehavior state-settling tracker (private in the library).
package sheet;

public class SideSheetSettler {
    public boolean posted;
    public Object behavior;
    public int targetState;

    /**
     * Empty here; Material stores the target and posts a settling step.
     */
    public void continueSettling(int state) {
    }
}
