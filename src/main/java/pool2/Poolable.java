/*
 * Lets a pool reach an object's release flag to mark it in use or released.
 */
package pool2;

public interface Poolable {

	ReleaseState getReleaseState();
}
