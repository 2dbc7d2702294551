// Stand-in for the minified Glide type com.bumptech.glide.i_2 (a RequestManager: d is its
// lifecycle, whose e adds a listener).
package com.bumptech.glide

open class i_2(@JvmField val d: Lifecycle) {
    interface Lifecycle {
        fun e(listener: i_2)
    }
}
