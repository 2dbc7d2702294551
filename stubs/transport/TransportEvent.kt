package transport

import com.google.android.datatransport.Event
import com.google.android.datatransport.Priority
import com.google.android.datatransport.ProductData

/** The transport library's Event for a payload at a priority (its constructor is not public). */
fun <T> TransportEvent(payload: T, priority: Priority, productData: ProductData?): Event<T> = when (priority) {
    Priority.VERY_LOW -> Event.ofTelemetry(payload, productData)
    Priority.HIGHEST -> Event.ofUrgent(payload, productData)
    else -> Event.ofData(payload, productData)
}
