/*
 * Exposes one static cached thread pool, typed as ThreadPoolExecutor, for background work.
 */
package interstitial;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BackgroundExecutor {
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

}
