// Stand-in for a minified library type (g4.h_2: an observer of one optional value, as ClusterCallback implements it).
package g4;

public interface h_2<T> {
    void onSuccess(T value);

    void onError(Throwable error);

    void onComplete();

    void a(i4.b_2 subscription);
}
