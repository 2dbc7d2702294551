// Stand-in for Glide's GifFrameLoader: the decoder and the GIF source bytes it reads.
package gif;

import java.nio.ByteBuffer;

public class GifFrameLoader {
    public Decoder decoder;

    public static class Decoder {
        public ByteBuffer data;
    }
}
