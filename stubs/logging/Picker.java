package logging;

/** Stand-in for a minified load-balancing picker type; the project calls none of its members. */
public abstract class Picker {
}
