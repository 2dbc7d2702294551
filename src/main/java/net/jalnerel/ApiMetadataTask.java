/*
 * Adapts an OkHttp SocketAdapter to the PlatformSocket interface. Every call forwards to the
 * adapter; configureTls first turns protocol names into OkHttp Protocol values.
 */
package net.jalnerel;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

/**
 * Platform wrapper for sockets of one OpenSSL socket class, reached by reflection through OkHttp's
 * AndroidSocketAdapter.
 */
public class ApiMetadataTask implements PlatformSocket {
    public final SocketAdapter adapter;

    @SuppressWarnings("unchecked")
    public ApiMetadataTask(Class<?> cls) {
        // The reflected class is cast, unchecked, to the SSLSocket supertype that
        // AndroidSocketAdapter expects.
        this((SocketAdapter) new AndroidSocketAdapter((Class<? super SSLSocket>) cls));
    }

    ApiMetadataTask(SocketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean matchesSocket(SSLSocket socket) {
        return adapter.matchesSocket(socket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        return adapter.getSelectedProtocol(socket);
    }

    @Override
    public void configureTls(SSLSocket socket, String name, List<String> list) {
        List<Protocol> protocols = new ArrayList<>();
        // The names are OkHttp protocol ids: for example, "h2" becomes HTTP_2 and "http/1.1"
        // becomes HTTP_1_1.
        for (String protocol : list) {
            try {
                protocols.add(Protocol.get(protocol));
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        adapter.configureTlsExtensions(socket, name, protocols);
    }

    @Override
    public boolean isSupported() {
        return adapter.isSupported();
    }
}
