package z

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.ModelLoader

/**
 * Stand-in for Glide's package-private SourceGenerator: the load it waits on (h), its callback
 * (c), its decode helper (b) holding the disk cache strategy, the data to cache (g) and the
 * original key (i).
 */
class E_2(@JvmField val b: Helper, @JvmField val c: Callback) {
    interface Callback {
        fun c(key: Key?, e: Exception, fetcher: DataFetcher<*>, source: DataSource)

        fun a(key: Key?, data: Any?, fetcher: DataFetcher<*>, source: DataSource, originalKey: Key?)

        fun l(runReason: Int)
    }

    class Helper(@JvmField val p: DiskCacheStrategy)

    @JvmField var h: ModelLoader.LoadData<*>? = null
    @JvmField var g: Any? = null
    @JvmField var i: Key? = null
}
