/*
 * Holds one integer constant, set to zero in a static initializer.
 */
package app.util2;

import android.app.Application;

public abstract class BaseApplication extends Application {
	public static final int DEFAULT_FLAG;

	static {
		DEFAULT_FLAG = 0;
	}
}
