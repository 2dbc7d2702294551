// Stand-in for a Vungle SDK internal loader class (minified lambda a). Loads nothing.
package com.vungle.ads.internal.load;

public class c {
    public static void a(c loader) {
    }
}
