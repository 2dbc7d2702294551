// Stand-in for a minified library type (f4.c: a function of an argument array).
package f4;

public interface c {
    Object apply(Object[] args);
}
