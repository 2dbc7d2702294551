/*
 * Converts one Glide resource into another, given the decode options.
 */
package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface Transformer {
    Resource transform(Resource values, Options options);
}
