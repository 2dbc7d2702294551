/*
 * Holds an ArrayMap cache and an AtomicReference slot, plus one shared EMPTY_BINDING LoadPath
 * built in the static block. Every type in that path is Object, and its single DecodePath has an
 * empty decoder list and the unit transcoder, so it performs no real decoding.
 */
package app.registry;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public final class ProviderRegistry {
    public static final LoadPath EMPTY_BINDING;

    public final ArrayMap cache = new ArrayMap();
    public final AtomicReference keyRef = new AtomicReference();

    static {
        Class objectClass = Object.class;
        List emptyFactories = Collections.emptyList();
        EMPTY_BINDING = new LoadPath(objectClass, objectClass, objectClass, Collections.singletonList(new DecodePath(objectClass, objectClass, objectClass, emptyFactories, UnitTranscoder.get(), null)), null);
    }
}
