/*
 * Recognises TLS sockets by a fixed, case-sensitive package-name prefix. It wraps the nearest
 * class in the socket's hierarchy whose simple name is OpenSSLSocketImpl in an ApiMetadataTask.
 */
package net.jalnerel;

import javax.net.ssl.SSLSocket;

import kotlin.text.StringsKt;

public final class GmsConscryptSocketAdapter implements SocketAdapter {
    @Override
    public boolean matchesSocket(SSLSocket socket) {
        return StringsKt.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public PlatformSocket buildPlatformSocket(SSLSocket socket) {
        Class<?> cls = socket.getClass();
        Class<?> current = cls;
        // The walk starts at the socket's own class and compares simple names only, so the package
        // doesn't matter. Reaching a null superclass without a match throws AssertionError.
        while (!current.getSimpleName().equals("OpenSSLSocketImpl")) {
            current = current.getSuperclass();
            if (current == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
            }
        }
        return new ApiMetadataTask(current);
    }
}
