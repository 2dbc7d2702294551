/*
 * Clears an object's state before a pool stores it again.
 */
package pool2;

public interface Resetter {

	void reset(Object object);
}
