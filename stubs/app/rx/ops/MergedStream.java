/*
 * With no mapper, merges upstream Publishers unboundedly; with one, concatenates the mapper's
 * Publishers in order.
 */
package app.rx.ops;

import app.rx.bridge.StreamMapper;
import app.rx.core.Stream;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

/** Stand-in for Rx's flatMap (merge of the emitted sources) and concatMap (through a mapper) operators. */
public final class MergedStream extends Stream {
    public final Stream upstream;
    public final StreamMapper mapper;
    public final int bufferSize;

    public MergedStream(Stream upstream, int bufferSize) {
        this.upstream = upstream;
        this.mapper = null;
        this.bufferSize = bufferSize;
    }

    public MergedStream(Stream upstream, StreamMapper mapper) {
        this.upstream = upstream;
        this.mapper = mapper;
        this.bufferSize = Stream.bufferSize;
    }

    @Override
    public Flowable flowable() {
        if (mapper == null) {
            return upstream.flowable().flatMap(value -> (Publisher) value, false, Integer.MAX_VALUE, bufferSize);
        }
        return upstream.flowable().concatMap(value -> (Publisher) mapper.apply(value));
    }
}
