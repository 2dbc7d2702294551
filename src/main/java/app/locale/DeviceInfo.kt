/*
 * Reports the JVM default locale's language code and default time zone ID, read fresh on every
 * call.
 */
package app.locale

import java.util.Locale
import java.util.TimeZone

class DeviceInfo : DeviceLocale {
    override fun getLanguage(): String {
        return Locale.getDefault().language
    }

    override fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }
}
