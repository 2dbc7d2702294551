// Stand-in for Glide's ResourceEncoder as the minified code implements it (encode strategy as an
// int code).
package encode;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface ResourceEncoder {
    boolean encode(Object data, File file, Options options);

    int encodeStrategy(Options options);
}
