// Stand-in for com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
// (Crashlytics is a stand-in here): only the type is named by the code.
package com.google.firebase.crashlytics.internal.common;

public class CrashlyticsAppQualitySessionsSubscriber {
}
