// Stand-in for the transport library's Transport<byte[]> (Firebase Sessions' event transport).
package delivery

import com.google.android.datatransport.Event
import com.google.android.datatransport.TransportScheduleCallback

interface EventTransport {
    fun schedule(event: Event<ByteArray>, callback: TransportScheduleCallback)
}
