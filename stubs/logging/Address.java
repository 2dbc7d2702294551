package logging;

/** Stand-in for a minified address type, compared only with equals. */
public class Address {
}
