package p;

/**
 * Stand-in for the minified JSON string writer's escape table: the replacement of each ASCII
 * character that JSON strings must escape (control characters, '"' and '\\').
 */
public final class a_2 {
    public static final String[] g = new String[128];

    static {
        for (int i = 0; i <= 0x1f; i++) {
            g[i] = String.format("\\u%04x", i);
        }
        g['"'] = "\\\"";
        g['\\'] = "\\\\";
        g['\t'] = "\\t";
        g['\b'] = "\\b";
        g['\n'] = "\\n";
        g['\r'] = "\\r";
        g['\f'] = "\\f";
    }

    private a_2() {
    }
}
