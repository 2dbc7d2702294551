package app.registry;

import app.transform.ByteBufferTransformer;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import descriptor.FactoryDescriptor;
import descriptor.ComponentDescriptor;

public final class ProviderRegistry {
    /**
     * Placeholder descriptor that uses Object for every type and holds one factory with no
     * dependencies.
     */
    public static final ComponentDescriptor EMPTY_BINDING;

    /**
     * Not synchronized; keyRef is the only atomic field here.
     */
    public final ArrayMap cache = new ArrayMap();
    public final AtomicReference keyRef = new AtomicReference();

    static {
        Class objectClass = Object.class;
        List emptyFactories = Collections.emptyList();
        EMPTY_BINDING = new ComponentDescriptor(objectClass, objectClass, objectClass, Collections.singletonList(new FactoryDescriptor(objectClass, objectClass, objectClass, emptyFactories, new ByteBufferTransformer(0), null)), null);
    }
}
