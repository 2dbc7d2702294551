// Stand-in for com.vungle.ads.n (Vungle SDK internal type, minified): what an ad-load task serves.
package com.vungle.ads;

public interface n_2 {
}
