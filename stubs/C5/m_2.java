// Stand-in for the minified RxJava type C5.m_2 (RxJavaPlugins: report an undeliverable error).
package C5;

public final class m_2 {
    public static void s(Throwable error) {
        io.reactivex.plugins.RxJavaPlugins.onError(error);
    }
}
