package factories;

import javax.inject.Provider;

/** Stand-in for a generated factory over three providers (kind picks the product); nothing here builds one. */
public final class CompositeProvider implements Provider {
    public final Provider first;
    public final Provider second;
    public final Provider third;
    public final int kind;

    public CompositeProvider(Provider first, Provider second, Provider third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Always throws, where a generated factory's get builds and returns its product.
        throw new UnsupportedOperationException("generated factory " + kind + " is not available");
    }
}
