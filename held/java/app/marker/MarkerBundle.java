package app.marker;

import pool2.FactoryPool;

public final class MarkerBundle {
    public final CallLimiter markerFactory;
    public final LoaderFactory modelLoader;

    public MarkerBundle(FactoryPool factoryPool) {
        LoaderFactory loaderFactory = new LoaderFactory(factoryPool);
        // Argument 0 takes the default branch: a fresh, empty cache.
        this.markerFactory = new CallLimiter(0);
        this.modelLoader = loaderFactory;
    }
}
