package app.registry;

import com.bumptech.glide.load.Encoder;

/**
 * Immutable pair of a class and its Encoder.
 */
public final class ClassBinding {
    public final Class type;
    public final Encoder binding;

    public ClassBinding(Class type, Encoder binding) {
        this.type = type;
        this.binding = binding;
    }
}
