/*
 * Two entry points that set one loosely typed source on either a MediaExtractor or a
 * MediaMetadataRetriever.
 */
package media

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever

/** Points media readers at a source. */
interface MediaSourceInitializer {
    fun initializeExtractor(extractor: MediaExtractor, source: Any?)

    fun initialize(retriever: MediaMetadataRetriever, source: Any?)
}
