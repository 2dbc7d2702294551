// Stand-in for the minified Vungle type platform.a_2 (the platform info; its lambda keeps the app-set id).
package com.vungle.ads.internal.platform;

public class a_2 {
    public String appSetId;

    public static void b(a_2 platform, com.google.android.gms.appset.AppSetIdInfo info) {
        platform.appSetId = info == null ? null : info.getId();
    }
}
