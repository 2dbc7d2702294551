// Stand-in for the library clock interface (wall-clock milliseconds).
package timing;

public interface Clock {
    long now();
}
