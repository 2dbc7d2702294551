// Stand-in for com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
// (Crashlytics' report files; its minified comparators are not public): the two file orderings
// ModeComparator 4 and 5 use, by file name.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class CrashlyticsReportPersistence {
    /** Newest first (file names carry ascending session ids). */
    public static int c(File f1, File f2) {
        return f2.getName().compareTo(f1.getName());
    }

    /** Oldest first. */
    public static int d(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }
}
