package app.rx.api;

import org.reactivestreams.Publisher;

/** Stand-in for in-app messaging's bundled Rx source type: a Reactive Streams Publisher. */
public interface Source extends Publisher {
}
