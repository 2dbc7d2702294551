package jobs;

/** Stand-in for a minified subscription type of the bundled coroutines code (kept in a field). */
public interface Subscription {
}
