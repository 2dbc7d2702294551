// Stand-in for a Vungle SDK internal utility class (minified lambda a).
package com.vungle.ads.internal.util;

public class a_2 {
    public static void a(a_2 util) {
    }
}
