/*
 * Immutable holder of an application id plus a nested build version and version name.
 */
package firebase.sessions.state

/** The app's id and build, as MapDownloadManager.buildSettingsUrl puts them in the settings URL. */
class AppSettingsConfig(@JvmField val applicationId: String, @JvmField val buildInfo: BuildInfo) {
    class BuildInfo(@JvmField val buildVersion: String, @JvmField val versionName: String)
}
