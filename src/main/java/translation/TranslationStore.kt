package translation

/** The city bundle's translations (translations.json), as RouteViewModel.onTranslationsLoaded reads them. */
class TranslationStore {
    /** The bundle's second language code (2 or 3 letters). */
    @JvmField var secondaryLanguage: String? = null
    /** Translated text by key. */
    @JvmField var translations: Map<String, String>? = null

    companion object {
        private var instance: TranslationStore? = null

        @JvmStatic
        fun getInstance(): TranslationStore {
            if (instance == null) {
                instance = TranslationStore()
            }
            return instance!!
        }
    }
}
