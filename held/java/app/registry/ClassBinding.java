package app.registry;

import factory.ObjectFactory;

/**
 * Immutable pair of a class and its ObjectFactory.
 */
public final class ClassBinding {
    public final Class type;
    public final ObjectFactory binding;

    public ClassBinding(Class type, ObjectFactory binding) {
        this.type = type;
        this.binding = binding;
    }
}
