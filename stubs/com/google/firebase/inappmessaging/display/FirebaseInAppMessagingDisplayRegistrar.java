// Stand-in for Firebase In-App Messaging internals (not served); builds nothing: the display registrar's component factory.
package com.google.firebase.inappmessaging.display;

public class FirebaseInAppMessagingDisplayRegistrar {
    public static Object a(FirebaseInAppMessagingDisplayRegistrar registrar, container.ComponentLookup lookup) {
        return null;
    }
}
