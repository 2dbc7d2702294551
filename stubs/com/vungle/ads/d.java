// Stand-in for com.vungle.ads.d (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central). Does nothing.
package com.vungle.ads;

public class d {
    public static void d() {}
    public static void b(com.vungle.ads.internal.executor.e_2 executor) {}
    public static void a(com.vungle.ads.internal.protos.Sdk$SDKError.b_2 reason, String a, String b, String c, String d) {}
}
