// Stand-in for a minified library type (k4.c: a function of one argument, as ClusterCallback implements it).
package k4;

public interface c<T, R> {
    R apply(T t);
}
