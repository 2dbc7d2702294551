// Stand-in for the InMobi mediation adapter's held GDPR consent object (library internal): kept
// for the InMobi SDK when it starts later.
package campaign;

import org.json.JSONObject;

public class CampaignPreloader {
    public static JSONObject initGDPR;
}
