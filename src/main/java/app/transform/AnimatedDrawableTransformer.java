/*
 * Glide transcoder step that hands back the GIF's original encoded bytes instead of re-encoding
 * its frames.
 */
package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Turns an animated (GIF) drawable resource into the bytes it was decoded from.
 */
public final class AnimatedDrawableTransformer implements Transformer {
    @Override
    public final Resource transform(Resource values, Options options) {
        // Casts the content to GifDrawable, so any other drawable throws ClassCastException. The
        // source resource is not recycled here.
        return new BytesResource(ByteBufferUtil.toBytes(((GifDrawable) values.get()).getBuffer()));
    }
}
