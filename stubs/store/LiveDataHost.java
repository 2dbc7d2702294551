// Stand-in for the transport runtime's SynchronizationGuard.runCriticalSection (minified internal): runs the section.
package store;

public interface LiveDataHost extends sync.Host {
    void submit(Runnable section);
}
