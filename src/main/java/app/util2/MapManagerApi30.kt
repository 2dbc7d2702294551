/*
 * Hands an asset file descriptor straight to the media extractor.
 */
package app.util2

import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import app.map.MapManager

/** The MapManager that PoolHolder builds on API 30 and later: the extractor takes the descriptor whole. */
class MapManagerApi30(kind: Int) : MapManager(kind) {

    override fun initializeExtractor(extractor: MediaExtractor, source: Any?) {
        // The cast throws for any source that is not an AssetFileDescriptor, null included.
        extractor.setDataSource(source as AssetFileDescriptor)
    }
}
