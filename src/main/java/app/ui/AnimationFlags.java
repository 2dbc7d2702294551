/*
 * A static on/off switch with no other state; it starts false.
 */
package app.ui;

/** When set, fragment transitions run with no animation (WebViewFragment, tests). */
public final class AnimationFlags {
    public static boolean disabled;

    private AnimationFlags() {
    }
}
