package net.jalnerel;

import javax.net.ssl.SSLSocket;

import core.PlatformState;
import core.SessionStore;

public final class JdkSocketAdapter implements SocketAdapter {
    @Override
    public boolean matchesSocket(SSLSocket socket) {
        // Reading the flag makes sure the platform class is initialised.
        boolean supported = PlatformState.supported;
        SessionStore.checkPlatform();
        // Always false, so this adapter never claims a socket; the calls above run only for their
        // effects.
        return false;
    }

    @Override
    public PlatformSocket buildPlatformSocket(SSLSocket socket) {
        return new CampaignPreloader();
    }
}
