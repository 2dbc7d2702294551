/*
 * Creates FactoryPool instances, each over a new synchronized pool of the given size, all sharing
 * one static EventCounter as their resetter.
 */
package pool2;

import androidx.core.util.Pools;

import app.util.EventCounter;

public abstract class FactoryPools {
	public static final EventCounter sPool;

	static {
		sPool = new EventCounter(10);
	}

	public static FactoryPool create(int maxPoolSize, Factory factory) {
		return new FactoryPool(new Pools.SynchronizedPool(maxPoolSize), factory, sPool);
	}
}
