package sessions

import app.library.version.AppComponents
import com.google.android.datatransport.Transformer

/** Stand-in for Firebase Sessions' event transformer: the owner's JSON of the event as UTF-8 bytes. */
class SessionPayloadTransform(val owner: AppComponents, val kind: Int) : Transformer<Any?, ByteArray> {
    override fun apply(input: Any?): ByteArray = owner.toJson(input).toByteArray(Charsets.UTF_8)
}
