/*
 * Tracks consecutive ad failures in a lazily created, double-checked singleton, and stretches the
 * wait before the next retry once failures repeat.
 */
package interstitial;

public final class AdFailureBackoff {
    public static final Object lock = new Object();
    public static volatile AdFailureBackoff instance;
    public int failureCount;
    public long backoffMillis;
    public long nextRetryTime;

    public static AdFailureBackoff getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance, and volatile makes the published instance visible to both.
                if (instance == null) instance = new AdFailureBackoff();
            }
        }
        return instance;
    }

    public final void onAdFailure() {
        AdLog.debug("AdFailureBackoff", "onAdFailure");
        int count = this.failureCount + 1;
        this.failureCount = count;
        // The first failure only counts. From the second failure on, the backoff doubles and sets
        // the next retry time; with backoffMillis at 1000, the second failure gives 2000 and the
        // third gives 4000.
        if (count >= 2) {
            this.backoffMillis *= 2;
            this.nextRetryTime = System.currentTimeMillis() + this.backoffMillis;
        }
    }
}
