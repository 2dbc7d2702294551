package scheduling;

/** Runs a map load's work (MapLoadState keeps one). */
public interface TaskScheduler {
}
