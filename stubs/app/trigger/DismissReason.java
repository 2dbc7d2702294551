// Stand-in for Firebase In-App Messaging's dismiss type (library internal).
package app.trigger;

public enum DismissReason {
    /**
     * Has no SWIPE value, which the library's dismiss type also has.
     */
    AUTO, CLICK, UNKNOWN_DISMISS_TYPE
}
