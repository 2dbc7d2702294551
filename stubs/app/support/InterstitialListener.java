package app.support;

/** Stand-in for the minified mutable state flow class of the bundled coroutines code. */
public interface InterstitialListener extends MutableStateFlow {
}
