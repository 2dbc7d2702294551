/*
 * Makes a new instance when a pool has none left to hand out.
 */
package pool2;

public interface Factory {

	Object create();
}
