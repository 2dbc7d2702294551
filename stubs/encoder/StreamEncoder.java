package encoder;

import com.bumptech.glide.load.Options;

import java.io.File;

/** Stand-in for Glide's Encoder of an InputStream into a file, as AppComponents overrides it. */
public interface StreamEncoder {
    boolean encodeStream(Object data, File file, Options options);
}
