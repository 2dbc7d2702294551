// Stand-in for the library function interface.
package func;

public interface Transformer {
    Object apply(Object resource);
}
