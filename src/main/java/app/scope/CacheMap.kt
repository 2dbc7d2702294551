package app.scope

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

class CacheMap(mode: Int) {
    // Mode 1 uses the default capacity; any other mode is sized for eight entries
    val entries: LinkedHashMap<String, JsonElement> = when (mode) {
        1 -> LinkedHashMap()
        else -> LinkedHashMap((8 / 0.75f + 1.0f).toInt())
    }

    fun snapshot(): JsonObject {
        return JsonObject(entries)
    }

    fun put(key: String, value: JsonElement): JsonElement? {
        // Returns the value previously stored under the key, or null if there was none.
        return entries.put(key, value)
    }
}
