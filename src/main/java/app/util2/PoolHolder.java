/*
 * Creates one shared MapManager of size 10, using MapManagerApi30 when SDK_INT is at least 30.
 */
package app.util2;

import android.os.Build;

import app.map.MapManager;

public abstract class PoolHolder {
	public static final MapManager POOL;

	static {
		POOL = Build.VERSION.SDK_INT >= 30 ? new MapManagerApi30(10) : new MapManager(10);
	}
}
