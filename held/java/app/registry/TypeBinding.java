package app.registry;

import factory.Resolver;

/**
 * Immutable pair of a class and its Resolver.
 */
public final class TypeBinding {
    public final Class type;
    public final Resolver resolver;

    public TypeBinding(Class type, Resolver resolver) {
        this.type = type;
        this.resolver = resolver;
    }
}
