package loading

/** Glide's load Options. */
typealias LoadOptions = com.bumptech.glide.load.Options
