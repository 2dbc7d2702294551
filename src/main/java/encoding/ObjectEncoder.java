package encoding;

import java.io.IOException;

/**
 * Encodes an object using a given context.
 */
public interface ObjectEncoder {
    /**
     * Encodes {@code object} using {@code ctx}.
     */
    void encode(Object object, Object ctx) throws IOException;
}
