package flowinternal;

/** Stand-in for a minified collector holder of the bundled coroutines code (kept in a field). */
public interface CollectorHolder {
}
