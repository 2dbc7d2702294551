/*
 * Checks that the shared AdLogger writes under cacheDir/adlog only while logging is enabled.
 */
package app.adlog

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdLoggerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun writesTheAdLogOnlyOnceEnabled() {
        val logger = AdLogger.getInstance()
        val dir = File(context.cacheDir, "adlog")
        logger.setLoggingEnabled(context, false)
        logger.log("not written")
        // No directory at all proves the disabled call created nothing, not even an empty folder.
        assertFalse(dir.exists())

        logger.setLoggingEnabled(context, true)
        assertTrue(logger.isLoggingEnabled(context))
        logger.log("interstitial shown")
        // single() fails unless exactly one file exists. Exactly one line shows the message logged
        // while disabled was not kept and written later.
        val lines = dir.listFiles()!!.single().readLines()
        assertEquals(1, lines.size)
        assertTrue(lines[0].endsWith("] interstitial shown"))
    }
}
