/*
 * Pairs a Transformer with the source and target classes it is registered for.
 */
package app.transform;

public final class TransformerEntry {
    public final Class<Object> fromType;
    public final Class<Object> toType;
    public final Transformer transformer;

    public TransformerEntry(Class<?> fromType, Class<?> toType, Transformer transformer) {
        // Unchecked casts store the wildcard classes as Class<Object>, and no type check happens
        // here.
        this.fromType = (Class<Object>) fromType;
        this.toType = (Class<Object>) toType;
        this.transformer = transformer;
    }
}
