/*
 * Runnable that carries a model, a context, a key and a kind as public fields for whoever holds
 * it.
 */
package metadata

import android.content.Context
import app.viewmodel.StateViewModel

/**
 * StateViewModel.loadApiMetadata's job (kind 5, for a key). Nothing in the app starts it, so what
 * it loads is not known: run() does nothing.
 */
class ApiMetadataTask(
    @JvmField val model: StateViewModel,
    @JvmField val context: Context,
    @JvmField val key: String,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {}
}
