package loadbalancer;

/** Stand-in for a minified message sink: the stream that encoded messages are written to. */
public class MessageSink {
    public interface Stream {
        void write(byte[] bytes);

        void flush();
    }

    public final Stream stream;

    public MessageSink(Stream stream) {
        this.stream = stream;
    }
}
