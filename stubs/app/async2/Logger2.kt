package app.async2

import android.os.StrictMode

/**
 * Stand-in for Firebase's CustomThreadFactory (package-private in firebase-common): the priority
 * and strict-mode policy its threads run under (MapLoadTask kind 0 applies them).
 */
class Logger2(@JvmField val threadPriority: Int, @JvmField val threadPolicy: StrictMode.ThreadPolicy?)
