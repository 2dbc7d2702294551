/*
 * Contract for per-socket TLS handling: matching a socket, configuring it with a name and a string
 * list, reading its selected protocol, and reporting support.
 */
package net.jalnerel;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface PlatformSocket {

    boolean matchesSocket(SSLSocket socket);

    String getSelectedProtocol(SSLSocket socket);

    void configureTls(SSLSocket socket, String name, List<String> list);

    boolean isSupported();
}
