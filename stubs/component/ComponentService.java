package component;

/** Stand-in for a service type the generated providers hand out. */
public interface ComponentService {
}
