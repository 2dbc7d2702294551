package holder

/** Glide's Resource, as the transformers take it. */
typealias ResourceHolder = com.bumptech.glide.load.engine.Resource<*>
