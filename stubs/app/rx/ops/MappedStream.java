/*
 * Maps each upstream item via RxJava's map.
 */
package app.rx.ops;

import app.functions.Mapper;
import app.rx.core.Stream;

import io.reactivex.Flowable;

/** Stand-in for Rx's map operator. */
public final class MappedStream extends Stream {
    public final Stream upstream;
    public final Mapper mapper;

    public MappedStream(Stream upstream, Mapper mapper) {
        this.upstream = upstream;
        this.mapper = mapper;
    }

    @Override
    public Flowable flowable() {
        return upstream.flowable().map(mapper::apply);
    }
}
