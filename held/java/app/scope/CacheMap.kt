package app.scope

import cache.CacheSnapshot
import cache.CacheValue

class CacheMap(mode: Int) {
    // Mode 1 uses the default capacity; any other mode is sized for eight entries
    val entries: LinkedHashMap<String, CacheValue> = when (mode) {
        1 -> LinkedHashMap()
        else -> LinkedHashMap((8 / 0.75f + 1.0f).toInt())
    }

    fun snapshot(): CacheSnapshot {
        return CacheSnapshot(entries)
    }

    fun put(key: String, value: CacheValue): CacheValue? {
        // Returns the value previously stored under the key, or null if there was none.
        return entries.put(key, value)
    }
}
