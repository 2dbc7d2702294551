package json;

import java.io.Writer;
import java.util.Map;

/** Stand-in for firebase-encoders-json's package-private encoder context, which cannot be built from here. */
public final class JsonEncoderContext {
    public final Writer writer;

    public JsonEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
    }

    public JsonEncoderContext add(Object object) {
        // Always throws, where the library's context writes the object as JSON to its writer.
        throw new UnsupportedOperationException("firebase-encoders-json context");
    }

    public void close() {
    }
}
