package connector;

import android.os.Bundle;

/** Stand-in for Firebase analytics connector's AnalyticsConnectorListener. */
public interface ConnectorCallback {
    void onMessageTriggered(int id, Bundle extras);
}
