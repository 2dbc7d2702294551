// Stand-in for a minified library type (D3.n_2: the comparator ClusterCallback kind 18 sorts with).
package D3;

import java.util.Comparator;

public abstract class n_2 implements Comparator<Object> {
}
