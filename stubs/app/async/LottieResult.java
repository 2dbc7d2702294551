// Stand-in for Lottie's LottieResult (its value and exception fields are private): a value or an
// exception.
package app.async;

public class LottieResult {
    public final Object value;
    public final Throwable exception;

    public LottieResult(Object value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }
}
