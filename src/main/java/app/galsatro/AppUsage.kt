package app.galsatro

/** The app-usage records; OtaUpdater uses the class name as its log tag. */
class AppUsage
