package app.reports;

/** Stand-in for the Firebase SDK's reporter kept across a suspension. */
public interface Reporter {
}
