/*
 * Lazily creates the single ConsentManager in its static instance field and hands it out; later
 * calls return that same stored object.
 */
package consent

import interstitial.ConsentManager

/** The app's one consent manager (UMP consent check and form), created on first use. */
object ConsentProvider {
    @JvmStatic
    fun getConsentManager(): ConsentManager {
        if (ConsentManager.instance == null) ConsentManager.instance = ConsentManager()
        return ConsentManager.instance!!
    }
}
