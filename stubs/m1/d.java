// Stand-in for a minified library type (m1.d: a base64 encoding, d.c(bytes) encodes).
package m1;

public final class d {
    public static final d d = new d();

    public String c(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
    }
}
