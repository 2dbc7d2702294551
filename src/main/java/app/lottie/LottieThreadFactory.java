/*
 * Creates named, non-daemon, maximum-priority threads for Lottie work; a static pool counter
 * numbers each factory and a per-factory counter numbers its threads.
 */
package app.lottie;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LottieThreadFactory implements ThreadFactory {
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber;
    public final String namePrefix;

    public LottieThreadFactory() {
        this.threadNumber = new AtomicInteger(1);
        SecurityManager securityManager = System.getSecurityManager();
        this.group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // The first factory yields lottie-1-thread-1, lottie-1-thread-2 and so on; the next
        // factory built starts at lottie-2-thread-1.
        this.namePrefix = "lottie-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public final Thread newThread(Runnable command) {
        // A stack size of 0 means the value is ignored.
        Thread thread = new Thread(this.group, command, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        thread.setDaemon(false);
        // Priority 10 is Thread.MAX_PRIORITY.
        thread.setPriority(10);
        return thread;
    }
}
