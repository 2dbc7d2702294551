// Stand-in for Crashlytics internals (Crashlytics is not served); the library's work is not done here: the await continuation that counts the latch down.
package com.google.firebase.crashlytics.internal.common;

public class Utils {
    public static Object a(java.util.concurrent.CountDownLatch latch, com.google.android.gms.tasks.Task task) {
        latch.countDown();
        return null;
    }
}
