/*
 * Callback interface signalling that remote configuration is ready for use.
 */
package remoteconfig;

public interface ConfigListener {
    void onConfigReady();
}
