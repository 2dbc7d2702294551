// Stand-in for com.inmobi.media.Kb (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import com.inmobi.ads.InMobiAdRequestStatus;
import java.util.Map;

public class Kb {
    public static void b(Kb a0, InMobiAdRequestStatus a1) {}

    public static void a(Kb a0, InMobiAdRequestStatus a1) {}

    public static void a(Kb a0) {}

    public static void c(Kb a0) {}

    public static void b(Kb a0) {}

    public static void a(Kb a0, Map a1) {}

    public static void b(Kb a0, Map a1) {}

    public static void a(Kb a0, h1_2 a1) {}

    public static void a(Kb a0, qb a1) {}

    public static void a(Kb a0, byte[] a1) {}

    public static void a(Kb a0, com.inmobi.ads.AdMetaInfo a1) {}

    public static void a(Kb a0, String a1) {}
}
