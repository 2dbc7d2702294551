/*
 * LoaderHolder whose loader() throws IllegalStateException on every call, so no loader can be
 * obtained from it.
 */
package loadbalancer;

import app.galsatro.AdLoader;

import logging.LoaderHolder;

public final class PendingPicker extends LoaderHolder {

    @Override
    public final AdLoader loader() {
        throw new IllegalStateException("Resolution is pending");
    }
}
