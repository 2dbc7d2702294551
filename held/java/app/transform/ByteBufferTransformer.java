package app.transform;

import buffer.BufferCache;

import bytes.ByteArrayResult;

import image.AnimatedImage;
import image.FrameSource;

import settings.SettingsFragment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import options.TransformOptions;

import resource.LottieResult;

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
    public final LottieResult transform(LottieResult lottieResult, TransformOptions options) {
        switch (mode) {
            case 0:
                return lottieResult;
            default:
                byte[] array;
                ByteBuffer asReadOnlyBuffer = ((FrameSource) ((AnimatedImage) lottieResult.get()).state.source).decoder.data.asReadOnlyBuffer();
                AtomicReference atomicReference = BufferCache.reference;
                // asReadOnlyBuffer always yields a read-only buffer, so this test is true and
                // settingsFragment is always null here.
                SettingsFragment settingsFragment = (asReadOnlyBuffer.isReadOnly() || !asReadOnlyBuffer.hasArray()) ? null : new SettingsFragment(asReadOnlyBuffer.array(), asReadOnlyBuffer.arrayOffset(), asReadOnlyBuffer.limit());
                // The backing array is returned directly only when it covers the whole buffer.
                if (settingsFragment != null && settingsFragment.offset == 0) {
                    byte[] bytes = (byte[]) settingsFragment.data;
                    // The backing array is reused only when offset is 0 and the limit equals the
                    // array length, e.g. limit 100 on a 100-byte array.
                    if (settingsFragment.limit == bytes.length) {
                        array = asReadOnlyBuffer.array();
                        return new ByteArrayResult(array);
                    }
                }
                // A second view keeps the copy from moving the shared buffer's position.
                ByteBuffer asReadOnlyBuffer2 = asReadOnlyBuffer.asReadOnlyBuffer();
                byte[] copy = new byte[asReadOnlyBuffer2.limit()];
                ((Buffer) asReadOnlyBuffer2).position(0);
                asReadOnlyBuffer2.get(copy);
                array = copy;
                return new ByteArrayResult(array);
        }
    }
}
