// Stand-in for the minified RxJava type g4.b_2 (a completable's observer: OtaUpdater passes
// completion and errors on to one).
package g4;

public interface b_2 {
    void onComplete();

    void onError(Throwable error);

    void a(i4.b_2 subscription);
}
