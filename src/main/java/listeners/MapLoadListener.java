package listeners;

/** Told when a map load (MapLoadState) finishes. */
public interface MapLoadListener {
}
