package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public final class ByteBufferTransformer implements Transformer {
    /**
     * Mode 0 returns its input unchanged, so this shared instance is the identity transform.
     */
    public static final ByteBufferTransformer IDENTITY = new ByteBufferTransformer(0);

    public final int mode;

    public ByteBufferTransformer(int i) {
        this.mode = i;
    }

    @Override
    public final Resource transform(Resource lottieResult, Options options) {
        switch (mode) {
            case 0:
                return lottieResult;
            default:
                byte[] array;
                ByteBuffer asReadOnlyBuffer = ((GifDrawable) lottieResult.get()).getBuffer().asReadOnlyBuffer();
                // The backing array is returned directly only when it covers the whole buffer (never
                // for a read-only buffer); otherwise a copy is made through a second view, which keeps
                // the shared buffer's position.
                array = ByteBufferUtil.toBytes(asReadOnlyBuffer);
                return new BytesResource(array);
        }
    }
}
