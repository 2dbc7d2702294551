package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Immutable pair of a class and its ResourceEncoder.
 */
public final class TypeBinding {
    public final Class type;
    public final ResourceEncoder resolver;

    public TypeBinding(Class type, ResourceEncoder resolver) {
        this.type = type;
        this.resolver = resolver;
    }
}
