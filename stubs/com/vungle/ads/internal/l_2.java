// Stand-in for com.vungle.ads.internal.l (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central). Does nothing.
package com.vungle.ads.internal;

import android.content.Context;

import app.sdk.InitArgument;
import com.vungle.ads.o_2;

public class l_2 {
    public static void c(Context a0, String a1, l_2 a2, o_2 a3, InitArgument a4) {}
}
