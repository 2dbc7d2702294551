package app.registry;

import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * Immutable triple of a binding class, a value class and a ModelLoaderFactory.
 */
public final class TypedBinding {
    public final Class binding;
    public final Class valueType;
    public final ModelLoaderFactory keyType;

    public TypedBinding(Class binding, Class valueType, ModelLoaderFactory keyType) {
        this.binding = binding;
        this.valueType = valueType;
        this.keyType = keyType;
    }
}
