/*
 * Declares a file store keyed by CacheKey: get may give null, and put takes a CacheWriter for the
 * entry.
 */
package cache

import app.transit.CacheWriter
import java.io.File

/** A cache of files by key. */
interface FileCache {
    fun get(key: CacheKey): File?

    fun put(key: CacheKey, writer: CacheWriter)
}
