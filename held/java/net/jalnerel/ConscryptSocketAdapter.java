package net.jalnerel;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import core.ConscryptAvailability;
import core.ConscryptState;

public final class ConscryptSocketAdapter implements SocketAdapter {
    @Override
    public boolean matchesSocket(SSLSocket socket) {
        // Reading the flag makes sure the platform class is initialised.
        boolean supported = ConscryptState.supported;
        // && short-circuits, so Conscrypt.isConscrypt runs only when Conscrypt is reported
        // available.
        return ConscryptAvailability.isAvailable() && Conscrypt.isConscrypt(socket);
    }

    @Override
    public PlatformSocket buildPlatformSocket(SSLSocket socket) {
        return new FragmentState();
    }
}
