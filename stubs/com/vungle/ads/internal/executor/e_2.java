// Stand-in for com.vungle.ads.internal.executor.e (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central); named e_2 here as the code names it. Does nothing.
package com.vungle.ads.internal.executor;

public class e_2 {
    public static void a() {}

    public static void b() {}

    public static void c() {}
}
