package routing;

/**
 * Something that can be picked on the map or in search (a station cluster or a point of interest).
 */
public interface MapSource {
	String getType();

	String getTitle();

	String getId();
}
