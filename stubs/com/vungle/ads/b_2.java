// Stand-in for com.vungle.ads.b (Vungle SDK's ad config, minified).
package com.vungle.ads;

public class b_2 {
}
