/*
 * Starts a MockWebServer over HTTPS on the host and port of the app's base URL, so requests the
 * app sends to its configured server reach the test's mock instead. The server's key comes from
 * the JVM trust store file, so the certificate it presents is one the client side already trusts.
 * It must run before the app sends its first request.
 */
package testsupport;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import comms.CommsHelper;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Plays the app's server (HTTPS at the base URL setting, which points at this machine) with the
 * key the test JVM trusts (javax.net.ssl.trustStore, made by build/prepare.sh).
 */
public final class CityServer {

    private CityServer() {
    }

    public static void start(MockWebServer server, Context context) throws Exception {
        // where the app's setting points: the production server unless the debug menu chose staging
        HttpUrl base = HttpUrl.get(CommsHelper.INSTANCE.getBaseUrl(context));
        // Both system properties must be set; without the password property, toCharArray throws
        // NullPointerException.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        // The trust store is loaded as a PKCS12 key store, and the same password opens both the
        // store and its private key.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the defaults; no client certificate is set
        // up.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // false means no proxy tunnel: TLS starts as soon as a connection is made.
        server.useHttps(tls.getSocketFactory(), false);
        // Binds to the base URL's host and port; HttpUrl gives 443 for an https URL that names no
        // port.
        server.start(InetAddress.getByName(base.host()), base.port());
    }
}
