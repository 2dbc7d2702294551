/*
 * Holds static fields only; the private constructor prevents instances.
 */
package services;

/** Process-wide service label and handler, set by HomeActivity.onCreate. */
public final class ServiceConfig {
    public static String label;
    public static Object handler;

    private ServiceConfig() {
    }
}
