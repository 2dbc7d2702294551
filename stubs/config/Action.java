// Stand-in for the minified InMobi SDK type that MapLoadTask kind 9 hands to InMobiBanner.a
// (imported as config.Action); no member is read.
package config;

public interface Action {
}
