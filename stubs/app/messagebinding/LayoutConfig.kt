// Stand-in for Firebase In-App Messaging display internals (not served): InAppMessageLayoutConfig, the window a message is shown in.
package app.messagebinding

class LayoutConfig(
    @JvmField val windowWidth: Int,
    @JvmField val windowHeight: Int,
    @JvmField val windowFlag: Int,
    @JvmField val windowGravity: Int,
    @JvmField val animate: Boolean,
)
