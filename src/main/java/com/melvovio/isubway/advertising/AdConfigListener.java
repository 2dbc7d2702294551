package com.melvovio.isubway.advertising;

import remoteconfig.ConfigListener;

/**
 * Applies the remote ad configuration whenever the remote config notifies its listeners.
 */
public final class AdConfigListener implements ConfigListener {

    /**
     * Each notification re-reads every ad key, so repeated notifications just overwrite the
     * previous values.
     */
    @Override
    public final void onConfigReady() {
        AdState.applyAdConfig();
    }
}
