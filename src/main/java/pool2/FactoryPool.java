/*
 * Wraps a synchronized pool so that acquire creates an object from the factory when the pool is
 * empty, and release resets an object before storing it. Poolable objects have their release flag
 * cleared on acquire and set on release.
 */
package pool2;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool {
	public final Factory factory;
	public final Resetter resetter;
	public final Pools.SynchronizedPool pool;

	public FactoryPool(Pools.SynchronizedPool pool, Factory factory, Resetter resetter) {
		this.pool = pool;
		this.factory = factory;
		this.resetter = resetter;
	}

	@Override
	public final Object acquire() {
		Object object = pool.acquire();
		if (object == null) {
			object = this.factory.create();
			// The new object is logged only when the FactoryPools tag is enabled at verbose level.
			if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
				Log.v("FactoryPools", "Created new " + object.getClass());
			}
		}
		if (object instanceof Poolable) {
			((Poolable) object).getReleaseState().released = false;
		}
		return object;
	}

	@Override
	public final boolean release(Object object) {
		if (object instanceof Poolable) {
			((Poolable) object).getReleaseState().released = true;
		}
		this.resetter.reset(object);
		// Returns false when the pool is already full; the object has still been reset and marked
		// released.
		return pool.release(object);
	}
}
