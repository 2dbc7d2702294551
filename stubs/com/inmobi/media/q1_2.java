// Stand-in for com.inmobi.media.q1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named q1_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class q1_2 {
    public static void e(q1_2 a0) {}

    public static void g(q1_2 a0) {}

    public static void d(q1_2 a0) {}

    public static void f(q1_2 a0) {}

    public static void c(q1_2 a0) {}
    public static void a(q1_2 a0, S9 a1, int a2) {}
}
