// Stand-in for Firebase In-App Messaging internals (not served); builds nothing: the registrar's component factory.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessagingRegistrar {
    public static Object a(FirebaseInAppMessagingRegistrar registrar, container.ComponentLookup lookup) {
        return null;
    }
}
