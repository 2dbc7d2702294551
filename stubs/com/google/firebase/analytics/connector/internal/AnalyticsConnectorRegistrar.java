// Stand-in for com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
// (Firebase Analytics is not served here): its component lambda, which builds the analytics
// connector; there is no connector to build here.
package com.google.firebase.analytics.connector.internal;

import com.google.firebase.components.ComponentContainer;

public class AnalyticsConnectorRegistrar {
    public static Object _lambda$getComponents$0(ComponentContainer container) {
        throw new UnsupportedOperationException("Firebase Analytics connector is not available");
    }
}
