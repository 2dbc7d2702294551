/*
 * Declares a bitmap source: create or allocate a bitmap of a given size and config, release one,
 * or put one back through another supplier.
 */
package bitmap

import android.graphics.Bitmap

/** Hands out bitmaps and takes them back (as EventCounter serves them). */
interface BitmapSupplier {
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap

    fun releaseBitmap(bitmap: Bitmap)

    fun allocateBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap

    fun putBitmap(supplier: BitmapSupplier, bitmap: Bitmap)
}
