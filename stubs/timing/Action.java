// Stand-in for the library action interface (a plain callback).
package timing;

public interface Action {
    void run();
}
