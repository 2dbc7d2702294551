/*
 * Static holder for the current session; the class is never instantiated.
 */
package inappstate;

import inappmodel.InAppSession;

/** The in-app message now on screen, or null. */
public final class InAppState {
    public static InAppSession current;

    private InAppState() {
    }
}
