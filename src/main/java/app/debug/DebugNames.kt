package app.debug

/** The debug menu listeners' host: the debug settings screen. */
typealias SettingsFragment = DebugMenuFragment

/** Takes the messaging token ("Share Token") or the free-trial answer to the debug screen. */
typealias TokenCallback = ShareTokenListener

/** Hears the consent form's outcome ("Request Consent") and rebuilds the debug screen. */
typealias ConsentFormCallback = ConsentAndUpdateListener
