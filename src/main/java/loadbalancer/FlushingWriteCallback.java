/*
 * WriteCallback that encodes its captured message with the encoder's codec, writes the bytes to
 * the sink's stream and flushes right away so they are not left buffered.
 */
package loadbalancer;

import protocol.Message;

public final class FlushingWriteCallback implements WriteCallback {

    public final MessageEncoder encoder;
    public final Message message;

    public FlushingWriteCallback(MessageEncoder messageEncoder, Message message) {
        this.encoder = messageEncoder;
        this.message = message;
    }

    @Override
    public final void write(MessageSink sink) {
        sink.stream.write(encoder.codec.encode(message));
        sink.stream.flush();
    }
}
