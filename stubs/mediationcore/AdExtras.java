// Stand-in for the InMobi mediation adapter's request extras builder (adapter internal): the string
// extras of the mediation request plus the partner tag under "tp".
package mediationcore;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class AdExtras {
    public final HashMap<String, String> params = new HashMap<>();

    public static AdExtras build(Context context, String tag, Bundle extras) {
        AdExtras result = new AdExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) result.params.put(key, (String) value);
            }
        }
        result.params.put("tp", tag);
        return result;
    }
}
