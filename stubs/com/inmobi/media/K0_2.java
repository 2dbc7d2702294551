// Stand-in for the minified InMobi type K0_2 (its success lambda stores the value on the owner).
package com.inmobi.media;

public class K0_2 {
    public static void a(J0_2 owner, Object value) {
        owner.value = value;
    }
}
