package app.executor;

import java.util.concurrent.Executor;

/** The executor a route controller's work runs on. */
public interface LiveDataHost extends Executor {
}
