/*
 * Sorts input chars into byte token classes that the JSON reader branches on. It also builds the
 * reader's decoding errors, with an excerpt of the input around the failure offset.
 */
package jsonlexer

import kotlinx.serialization.SerializationException

/**
 * Token classes and errors of the JSON reader (SubscriptionManager kind 2): each char maps to the
 * class the reader branches on, and a failure becomes kotlinx.serialization's public
 * SerializationException with the offset and a short excerpt of the input.
 */
object JsonLexerUtils {
    const val TC_OTHER: Byte = 0
    const val TC_STRING: Byte = 1
    const val TC_STRING_ESC: Byte = 2
    const val TC_WHITESPACE: Byte = 3
    const val TC_COMMA: Byte = 4
    const val TC_COLON: Byte = 5
    const val TC_BEGIN_OBJ: Byte = 6
    const val TC_END_OBJ: Byte = 7
    const val TC_BEGIN_LIST: Byte = 8
    const val TC_END_LIST: Byte = 9
    const val TC_EOF: Byte = 10
    const val TC_INVALID: Byte = 127

    @JvmStatic
    fun charToTokenClass(c: Char): Byte = when (c) {
        ' ', '\n', '\r', '\t' -> TC_WHITESPACE
        '"' -> TC_STRING
        '\\' -> TC_STRING_ESC
        ',' -> TC_COMMA
        ':' -> TC_COLON
        '{' -> TC_BEGIN_OBJ
        '}' -> TC_END_OBJ
        '[' -> TC_BEGIN_LIST
        ']' -> TC_END_LIST
        // Other control chars may not appear outside a string.
        else -> if (c.code < 0x20) TC_INVALID else TC_OTHER
    }

    @JvmStatic
    fun createDecodingException(input: CharSequence, offset: Int, message: String): SerializationException {
        // A negative offset drops the position prefix, leaving only the message and the excerpt.
        val where = if (offset >= 0) "Unexpected JSON token at offset $offset: " else ""
        return SerializationException(where + message + "\nJSON input: " + excerpt(input, offset))
    }

    /** The whole input when short, otherwise about 60 chars either side of offset. */
    @JvmStatic
    fun excerpt(input: CharSequence, offset: Int): String {
        if (input.length < 200) return input.toString()
        // Offset -1 stands for the end of input, so only the last 60 chars are shown, with dots in
        // front. For a 500-char input that is chars 440 to 499.
        if (offset == -1) {
            val start = input.length - 60
            return if (start <= 0) input.toString() else "....." + input.substring(start)
        }
        // Any other offset gets a window of 30 chars on each side, clamped to the input. With
        // length 500, offset 100 gives chars 70 to 129 with dots on both sides; offset 10 gives
        // chars 0 to 39 with dots only after.
        val start = maxOf(offset - 30, 0)
        val end = minOf(offset + 30, input.length)
        val prefix = if (start > 0) "....." else ""
        val suffix = if (end < input.length) "....." else ""
        return prefix + input.substring(start, end) + suffix
    }
}
