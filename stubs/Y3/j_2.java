// Stand-in for a minified library type (Y3.j_2: writes a request's headers and path on a frame writer; there is no transport here).
package Y3;

public final class j_2 {
    public static void j(k_2.Writer writer, W3.b0_2 metadata, String path) {
    }
}
