// Stand-in for the minified RxJava type i4.c (a consumer told of each subscription).
package i4;

public interface c {
    void c(b_2 subscription);
}
