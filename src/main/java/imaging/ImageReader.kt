/*
 * Lets a downsampler query the orientation and image type and decode pixels from one source; the
 * decode options may be null.
 */
package imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.load.ImageHeaderParser.ImageType

/** Reads an image's header and pixels from one source (as Glide's downsampler asks them). */
interface ImageReader {
    fun getImageOrientation(): Int

    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap?

    fun stopGrowingBuffers()

    fun getImageType(): ImageType
}
