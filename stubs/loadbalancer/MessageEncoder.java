package loadbalancer;

import protocol.Message;

/** Stand-in for a minified message encoder: holds the codec that turns a message into bytes. */
public class MessageEncoder {
    public interface Codec {
        byte[] encode(Message message);
    }

    public final Codec codec;

    public MessageEncoder(Codec codec) {
        this.codec = codec;
    }
}
