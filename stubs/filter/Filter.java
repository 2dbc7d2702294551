// Stand-in for the library predicate interface.
package filter;

public interface Filter {
    boolean test(Object value);
}
