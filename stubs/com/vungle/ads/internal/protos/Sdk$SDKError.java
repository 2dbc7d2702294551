// Stand-in for com.vungle.ads.internal.protos.Sdk$SDKError and its nested reason type b (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central). Does nothing.
package com.vungle.ads.internal.protos;

public class Sdk$SDKError {
    public static class b_2 {
    }
}
