package drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource

/** Glide's LazyBitmapDrawableResource (its constructor is private), built as AppComponents calls it. */
@Suppress("UNCHECKED_CAST")
class DrawableResource(resources: Resources?, resource: Resource<*>) :
    Resource<BitmapDrawable> by LazyBitmapDrawableResource.obtain(resources!!, resource as Resource<Bitmap>)!!
