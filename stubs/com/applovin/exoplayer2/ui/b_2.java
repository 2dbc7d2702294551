// Stand-in for AppLovin's bundled ExoPlayer UI internal class b (minified lambda b).
package com.applovin.exoplayer2.ui;

public class b_2 {
    public static void b(b_2 view) {
    }
}
