/*
 * Pairs a CallLimiter built with argument 0, which gives it an empty cache, with a
 * MultiModelLoaderFactory built on the given FactoryPool.
 */
package app.marker;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import pool2.FactoryPool;

public final class MarkerBundle {
    public final CallLimiter markerFactory;
    public final MultiModelLoaderFactory modelLoader;

    public MarkerBundle(FactoryPool factoryPool) {
        MultiModelLoaderFactory loaderFactory = new MultiModelLoaderFactory(factoryPool);
        this.markerFactory = new CallLimiter(0);
        this.modelLoader = loaderFactory;
    }
}
