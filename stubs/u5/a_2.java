// Stand-in for a minified library type (u5.a_2: the thread factory ClusterCallback kind 26 builds its pool with).
package u5;

import java.util.concurrent.ThreadFactory;

public abstract class a_2 implements ThreadFactory {
}
