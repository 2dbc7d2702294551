/*
 * Holds one lazily created shared registry of kind 0 and a networkInstance slot that nothing here
 * fills, plus a helper that gives the bundle directory path.
 */
package loaders

import android.content.Context

/** The loaders of the city bundle's files; shared instances are made on first use. */
class LoaderRegistry(@JvmField val kind: Int) {
    companion object {
        private var instance: LoaderRegistry? = null
        @JvmField var networkInstance: LoaderRegistry? = null

        @JvmStatic
        fun getInstance(): LoaderRegistry {
            // The first call creates the registry with kind 0; later calls return that same
            // object.
            if (instance == null) {
                instance = LoaderRegistry(0)
            }
            return instance!!
        }

        /** Where the installed city bundle is read from, for the log. */
        @JvmStatic
        fun networkInfo(context: Context): String = context.getDir("map", Context.MODE_PRIVATE).absolutePath
    }
}
