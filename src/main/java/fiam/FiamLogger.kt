/*
 * Writes a debug line with a label and two integers shown as a pair.
 */
package fiam

import logging.AppLog

/** In-app message layout logging: a label and a pair of numbers. */
object FiamLogger {
    @JvmStatic
    fun log(label: String, first: Int, second: Int) {
        AppLog.debug("FIAM.Display", "$label: ($first, $second)")
    }
}
