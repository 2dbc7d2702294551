package encoding.context

import encoding.DataEncoder
import encoding.config.EncoderConfig
import java.io.OutputStream

/** The stream and encoders one MapDownloadManager.encode call writes with. */
class DataEncoderContext(
    @JvmField val stream: OutputStream,
    @JvmField val objectEncoders: Map<Class<*>, DataEncoder>,
    @JvmField val valueEncoders: Map<*, *>,
    @JvmField val fallbackEncoder: EncoderConfig
)
