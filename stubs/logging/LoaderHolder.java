package logging;

import app.galsatro.AdLoader;

/** Stand-in for a minified load-balancing picker base: the loader it picks for a request. */
public abstract class LoaderHolder {
    public abstract AdLoader loader();
}
