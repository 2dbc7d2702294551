/*
 * Runs one value through the Mapper via map, or else through the StreamMapper via concatMap.
 */
package app.rx.ops;

import app.functions.Mapper;
import app.rx.bridge.StreamMapper;
import app.rx.core.Stream;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

/** Stand-in for Rx's scalar map / scalar concatMap: one known value through a mapper. */
public final class ScalarMapped extends Stream {
    public final Object value;
    public final Mapper mapper;
    public final StreamMapper streamMapper;

    public ScalarMapped(Object value, Mapper mapper) {
        this.value = value;
        this.mapper = mapper;
        this.streamMapper = null;
    }

    public ScalarMapped(Object value, StreamMapper streamMapper) {
        this.value = value;
        this.mapper = null;
        this.streamMapper = streamMapper;
    }

    @Override
    public Flowable flowable() {
        if (mapper != null) {
            return Flowable.just(value).map(mapper::apply);
        }
        return Flowable.just(value).concatMap(v -> (Publisher) streamMapper.apply(v));
    }
}
