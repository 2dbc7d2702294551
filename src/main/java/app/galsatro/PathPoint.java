package app.galsatro;

/** Holds one point's processed data: x, y, distance from previous, duration. */
public final class PathPoint {
    public int x;
    public int y;
    /**
     * Stored as a whole number; 0 for the first point.
     */
    public double distance;
    /**
     * Milliseconds; also the step between post delays.
     */
    public int duration;
}
