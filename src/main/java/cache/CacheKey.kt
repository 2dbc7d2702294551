package cache

/** Key of an entry in a file cache. */
interface CacheKey
