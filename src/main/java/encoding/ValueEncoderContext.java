package encoding;

import java.io.IOException;

/**
 * A context for typed encoding of single fields.
 */
public interface ValueEncoderContext {
    /**
     * Encodes an int.
     */
    ValueEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    /**
     * Encodes a long.
     */
    ValueEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    /**
     * Encodes a double.
     */
    ValueEncoderContext addDouble(FieldDescriptor field, double value) throws IOException;

    /**
     * Encodes a boolean.
     */
    ValueEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

    /**
     * Encodes an object.
     */
    ValueEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;
}
