package app.stationcard;

/**
 * Line grouping of the station card; the grouping of a station's lines by mode is built in
 * StationCardFragment.
 */
public final class StationLineBuilder {
}
