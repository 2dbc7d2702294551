// Stand-in for com.inmobi.media.p5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named p5_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class p5_2 {
    public static void a(p5_2 a0) {}

    public static void b(p5_2 a0) {}

    public static void c(p5_2 a0) {}

    public static void a(p5_2 a0, boolean a1, String a2) {}

    public static void b(p5_2 a0, boolean a1, String a2) {}

    public static void a(p5_2 a0, String a1) {}

    public static void b(p5_2 a0, String a1) {}

    public static void c(p5_2 a0, String a1) {}

    public static void a(p5_2 a0, String a1, String a2) {}

    public static void d(p5_2 a0, String a1, String a2) {}

    public static void c(p5_2 a0, String a1, String a2) {}

    public static void e(p5_2 a0, String a1, String a2) {}

    public static void b(p5_2 a0, String a1, String a2) {}
}
