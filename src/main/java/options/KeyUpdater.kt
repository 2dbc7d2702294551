/*
 * The digest is passed in to be updated, and nothing is returned.
 */
package options

import java.security.MessageDigest

/** Adds an option value to a cache key digest. */
interface KeyUpdater {
    fun update(bytes: ByteArray, value: Any?, digest: MessageDigest)
}
