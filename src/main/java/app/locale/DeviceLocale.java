/*
 * Declares the device language and time-zone ID as strings that implementations supply.
 */
package app.locale;

public interface DeviceLocale {
    String getLanguage();

    String getTimeZoneId();
}
