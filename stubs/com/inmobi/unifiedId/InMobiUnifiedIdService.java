// Stand-in for com.inmobi.unifiedId.InMobiUnifiedIdService (InMobi SDK; its minified static entry point a). Does nothing.
package com.inmobi.unifiedId;

public class InMobiUnifiedIdService {
    public static void a() {}
    public static void b(InMobiUnifiedIdInterface listener) {}

    public static void a(InMobiUserDataModel a0) {}
}
