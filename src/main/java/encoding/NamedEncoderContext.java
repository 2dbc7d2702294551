package encoding;

import java.io.IOException;

/**
 * A context for encoding single values.
 */
public interface NamedEncoderContext {
    /**
     * Encodes a String.
     */
    NamedEncoderContext addString(String key) throws IOException;

    /**
     * Encodes a boolean.
     */
    NamedEncoderContext addBooleanValue(boolean value) throws IOException;
}
