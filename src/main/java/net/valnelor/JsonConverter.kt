package net.valnelor

import kotlin.reflect.KType
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.ResponseBody

/**
 * Decodes a response body as JSON into a value of [kType].
 *
 * @param kType type the response body is decoded into.
 */
class JsonConverter(private val kType: KType) : Converter {
    companion object {
        private val json: Json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = false
            encodeDefaults = true
        }
    }

    override fun convert(value: Any): Any? {
        // Any non-null value that is not a ResponseBody throws ClassCastException.
        return convert(value as ResponseBody?)
    }

    /**
     * Closes [value] after reading it; returns null when the body or its content is null.
     */
    fun convert(value: ResponseBody?): Any? = value?.use {
        // This early return still closes the body, because use closes it on every exit.
        val str = it.string() ?: return null
        return json.decodeFromString(json.serializersModule.serializer(kType), str)
    }
}
