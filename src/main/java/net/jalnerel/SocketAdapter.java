/*
 * Pairs a socket test with a factory that builds a PlatformSocket for a matching socket.
 */
package net.jalnerel;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {

    PlatformSocket buildPlatformSocket(SSLSocket socket);

    boolean matchesSocket(SSLSocket socket);
}
