/*
 * Has no fields of its own besides the instance: both properties read and write the type-two
 * MultiRoleHandler. So every TranslationStore, and any other user of that handler's payload and
 * extra, sees the same values. The map getter casts unchecked, so a non-map extra fails there,
 * while wrong entry types fail only where an entry is read.
 */
package translation

import app.support.MultiRoleHandler

/**
 * The city bundle's translations (translations.json), as RouteViewModel.onTranslationsLoaded
 * reads them. They are kept where the names are looked up: the type-two MultiRoleHandler holds
 * the second language code as its payload and the translated text by key as its extra (see
 * isDeviceLanguage and resolveKey).
 */
class TranslationStore {
    /** The bundle's second language code (2 or 3 letters). */
    var secondaryLanguage: String?
        get() = MultiRoleHandler.getTypeTwoInstance().payload as String?
        set(value) {
            MultiRoleHandler.getTypeTwoInstance().payload = value
        }

    /** Translated text by key. */
    @Suppress("UNCHECKED_CAST")
    var translations: Map<String, String>?
        get() = MultiRoleHandler.getTypeTwoInstance().extra as Map<String, String>?
        set(value) {
            MultiRoleHandler.getTypeTwoInstance().extra = value
        }

    companion object {
        private var instance: TranslationStore? = null

        @JvmStatic
        fun getInstance(): TranslationStore {
            if (instance == null) {
                instance = TranslationStore()
            }
            // Cannot be null here, since the branch above sets instance whenever it was missing.
            return instance!!
        }
    }
}
