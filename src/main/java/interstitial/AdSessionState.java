/*
 * Holds app-wide ad flags in one lazily created instance; canShowAds returns true only when
 * neither inBackground nor adsBlocked is set, and suppressed is not part of that test.
 */
package interstitial;

import java.util.ArrayList;

public final class AdSessionState
{
    public static AdSessionState instance;

    public boolean inBackground = false;
    public boolean adsBlocked = false;
    public boolean suppressed = false;
    public final ArrayList listeners = new ArrayList<>();

    public static AdSessionState getInstance()
    {
        if (instance == null)
            instance = new AdSessionState();
        return instance;
    }

    public boolean canShowAds()
    {
        return !inBackground && !adsBlocked;
    }
}
