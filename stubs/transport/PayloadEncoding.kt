package transport

import com.google.android.datatransport.Encoding

/** The transport library's Encoding of the given name. */
fun PayloadEncoding(name: String): Encoding = Encoding.of(name)
