// Stand-in for a Vungle SDK internal class g (minified lambda b).
package com.vungle.ads;

public class g_2 {
    public static void b(g_2 target) {
    }
}
