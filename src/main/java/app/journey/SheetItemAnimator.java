/*
 * Change animations are turned off, so a row that is notified as changed is redrawn at once; adds,
 * moves and removes still animate.
 */
package app.journey;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the timetable list: rows rebound in place are not cross-faded.
 */
public final class SheetItemAnimator extends DefaultItemAnimator {
    public SheetItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
