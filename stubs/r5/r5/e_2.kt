package r5

import android.util.Log
import com.google.android.datatransport.Event
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.gms.internal.play_billing.zzlk

/**
 * Stand-in for the billing library's minified log transport: sends each log entry through the
 * transport, or skips it when the transport could not be built (a).
 */
class e_2 {
    @JvmField var a: Boolean = false
    @JvmField var b: Transport<zzlk>? = null

    fun m(entry: zzlk) {
        if (a) {
            Log.w("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        try {
            b!!.send(Event.ofData(entry))
        } catch (e: Throwable) {
            Log.w("BillingLogger", "logging failed.")
        }
    }

    companion object {
        /** Encodes an entry as its protocol buffer bytes. */
        @JvmField
        val ENCODER: Transformer<zzlk, ByteArray> = Transformer { entry -> entry.zzh() }
    }
}
