package balloon;

import javax.inject.Provider;

/** Stand-in for the generated component that AppComponents.buildGraph fills with its providers. */
public final class BalloonViews {
    public Provider stationsProvider;
    public Provider typefaceProvider;
    public Provider flagProvider;
    public Provider stationBalloon;
    public Provider lineBalloon;
    public Provider infoBalloon;
    public Provider routeBalloon;
}
