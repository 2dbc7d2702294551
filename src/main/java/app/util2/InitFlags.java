/*
 * Holds a process-wide atomic flag that starts as false.
 */
package app.util2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitFlags {
	public static final AtomicBoolean initialized;

	static {
		initialized = new AtomicBoolean(false);
	}
}
