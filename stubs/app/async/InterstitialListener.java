// Stand-in for Lottie's LottieListener as TaskRunner kind 1 calls it (a result or a failure).
package app.async;

public interface InterstitialListener {
    void onResult(Object result);
}
