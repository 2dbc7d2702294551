/*
 * Time modes; JourneyTimeViewModel defaults departure mode to LEAVE and time type to NOW.
 */
package app.journey;

public enum TimeMode {
    LEAVE, ARRIVE, NOW;

    private TimeMode() { }
}
