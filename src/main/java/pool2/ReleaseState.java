/*
 * Keeps the released flag volatile so a change made on one thread is seen by others;
 * throwIfReleased stops use after release.
 */
package pool2;

public final class ReleaseState {
	public volatile boolean released;

	public final void throwIfReleased() {
		if (released) {
			throw new IllegalStateException("Already released");
		}
	}
}
