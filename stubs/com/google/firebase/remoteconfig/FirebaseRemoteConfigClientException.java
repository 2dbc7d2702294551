// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException (Firebase
// Remote Config is not served here).
package com.google.firebase.remoteconfig;

/**
 * Real one extends FirebaseRemoteConfigException, not Exception.
 */
public class FirebaseRemoteConfigClientException extends Exception {
    public FirebaseRemoteConfigClientException(String detailMessage) {
        super(detailMessage);
    }

    public FirebaseRemoteConfigClientException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
