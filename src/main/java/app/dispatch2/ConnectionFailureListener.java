/*
 * Google API client connection-failure listener that passes each failed ConnectionResult straight
 * to the static P5.a and does nothing else.
 */
package app.dispatch2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.P5;

public final class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public final void onConnectionFailed(ConnectionResult cr) {
        P5.a(cr);
    }
}
