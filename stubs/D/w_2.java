// Stand-in for a minified library type (D.w_2: holds the map a that ClusterCallback kind 6 copies).
package D;

import java.util.Map;

public class w_2 {
    public Map a;
}
