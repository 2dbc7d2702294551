// Stand-in for the transport runtime's SynchronizationGuard (minified internal), as app.map2.GenericTask names it.
package sync;

/**
 * Declares no methods, unlike the transport runtime's SynchronizationGuard, which runs critical
 * sections through runCriticalSection.
 */
public interface Host {
}
