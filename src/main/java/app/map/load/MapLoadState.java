/*
 * Holds a scheduler and a name, a listener that can be replaced, and a performance logger shared
 * by every instance.
 */
package app.map.load;

import app.misc.PerfLogger;
import listeners.MapLoadListener;
import scheduling.TaskScheduler;

public final class MapLoadState {

    public static final PerfLogger registry = PerfLogger.getInstance();
    public MapLoadListener listener;
    public final String name;
    public final TaskScheduler scheduler;


    public MapLoadState(TaskScheduler scheduler, String str) {
        this.name = str;
        this.scheduler = scheduler;
    }
}
