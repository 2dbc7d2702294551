/*
 * Callback through which KeyboardHeightProvider reports the keyboard height on each layout, never
 * below 0.
 */
package keyboard;

/** Told the soft keyboard's height in pixels (0 when hidden) and the screen orientation. */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
