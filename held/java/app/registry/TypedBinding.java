package app.registry;

import factory.ValueFactory;

/**
 * Immutable triple of a binding class, a value class and a ValueFactory.
 */
public final class TypedBinding {
    public final Class binding;
    public final Class valueType;
    public final ValueFactory keyType;

    public TypedBinding(Class binding, Class valueType, ValueFactory keyType) {
        this.binding = binding;
        this.valueType = valueType;
        this.keyType = keyType;
    }
}
