package app.transit

/** Writes one entry of a file cache. */
interface CacheWriter
