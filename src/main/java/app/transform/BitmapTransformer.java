/*
 * Glide transcoder step that compresses a bitmap into an in-memory JPEG byte resource.
 */
package app.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap resource as JPEG at quality 100 and recycles the bitmap resource.
 */
public final class BitmapTransformer implements Transformer {
    @Override
    public final Resource transform(Resource values, Options options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) values.get()).compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Recycled only after compress has written every byte into the stream, so the returned
        // resource does not depend on the bitmap.
        values.recycle();
        return new BytesResource(out.toByteArray());
    }
}
