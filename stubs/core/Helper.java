package core;

/** Stand-in for a minified load-balancing helper type; the project calls none of its members. */
public class Helper {
}
