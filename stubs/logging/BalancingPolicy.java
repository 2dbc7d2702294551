package logging;

/** Stand-in for a minified load-balancing policy type, compared only with equals. */
public class BalancingPolicy {
}
