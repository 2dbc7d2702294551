package ads

/**
 * The shared helpers RouteViewModel makes once: kind 3 when the network loads, kind 4 when the
 * translations load. Nothing reads them back.
 */
class AdConsentHelper(@JvmField val kind: Int) {
    companion object {
        @JvmField var networkInstance: AdConsentHelper? = null
        @JvmField var instance: AdConsentHelper? = null
    }
}
