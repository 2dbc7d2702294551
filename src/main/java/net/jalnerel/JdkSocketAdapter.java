/*
 * Adapter whose matchesSocket never accepts a socket and only triggers the Bouncy Castle platform
 * check; buildPlatformSocket returns a new CampaignPreloader.
 */
package net.jalnerel;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;

public final class JdkSocketAdapter implements SocketAdapter {
    @Override
    public boolean matchesSocket(SSLSocket socket) {
        // Reading the flag makes sure the platform class is initialised.
        boolean supported = BouncyCastlePlatform.Companion.isSupported();
        BouncyCastlePlatform.Companion.isSupported();
        // Always false, so selection by matchesSocket never picks this adapter.
        return false;
    }

    @Override
    public PlatformSocket buildPlatformSocket(SSLSocket socket) {
        return new CampaignPreloader();
    }
}
