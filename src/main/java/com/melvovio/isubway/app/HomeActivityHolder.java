/*
 * Holds one HomeActivity reference in a final field set at construction.
 */
package com.melvovio.isubway.app;

public final class HomeActivityHolder {
    public final HomeActivity activity;

    public HomeActivityHolder(final HomeActivity activity) {
        this.activity = activity;
    }
}
