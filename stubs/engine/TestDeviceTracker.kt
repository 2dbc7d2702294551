// Stand-in for Firebase In-App Messaging internals (not served): TestDeviceHelper, the fresh-install and test-device flags it keeps.
package engine

interface TestDeviceTracker {
    interface Preferences {
        fun setBoolean(key: String, value: Boolean)
    }

    var isTestDevice: Boolean
    var isFreshInstall: Boolean
    var fetchCount: Int
    val preferences: Preferences
}
