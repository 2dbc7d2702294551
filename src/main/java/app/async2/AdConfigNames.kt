/*
 * Stateless static helpers that build strings with StringBuilder, evaluate small arithmetic
 * formulas, and map small integer codes to fixed uppercase names. Each method depends only on its
 * arguments and on any builder passed in, which it mutates, so call order does not matter. The
 * name lookups return the four-character text "null", not a null reference, for codes they do not
 * list.
 */
package app.async2

import android.net.Uri
import codec.Decoder
import schema.Descriptor
import java.util.Locale
import kotlin.math.sin

/** Shared helpers for building strings and naming numeric codes. */
object AdConfigNames {

    /**
     * Codes 1–3 give false and 4–5 give true; any other code, including 0 and negatives, throws
     * NullPointerException instead of returning.
     */
    @JvmStatic
    fun isTerminalCode(code: Int): Boolean = when (code) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }

    /**
     * Computes scale·sin(phase)+offset with phase in radians; phase π/2, scale 2 and offset 1 give
     * 3, and phase 0 gives just offset.
     */
    @JvmStatic
    fun sinScaleOffset(phase: Double, scale: Double, offset: Double): Double =
        scale * sin(phase) + offset

    /**
     * Scales the distance of fromValue from base, then shifts by toValue: fromValue 5, base 3,
     * multiplier 2, toValue 1 give 2·2+1 = 5.
     */
    @JvmStatic
    fun lerpScaled(fromValue: Float, base: Float, multiplier: Float, toValue: Float): Float =
        multiplier * (fromValue - base) + toValue

    /**
     * Adds value to the running hash, then multiplies: hash 31, value 7, reductionVal 3 give 114.
     * Int overflow wraps without error.
     */
    @JvmStatic
    fun combineHash(value: Int, overallHash: Int, reductionVal: Int): Int =
        (overallHash + value) * reductionVal

    /**
     * Appends to the caller's builder and returns its entire contents, so text already in builder
     * appears in the result too.
     */
    @JvmStatic
    fun appendCharAndGet(value: Char, prefix: String, builder: StringBuilder): String =
        builder.append(value).toString()

    /**
     * Prefix comes first: "id=" and 42 give "id=42".
     */
    @JvmStatic
    fun concatInt(value: Int, prefix: String): String =
        StringBuilder(prefix).append(value).toString()

    @JvmStatic
    fun concatUri(prefix: String, uri: Uri): String =
        StringBuilder(prefix).append(uri).toString()

    /**
     * Order is value then prefix: ("a", "b") gives "ab".
     */
    @JvmStatic
    fun concatStrings(value: String, prefix: String): String =
        StringBuilder(value).append(prefix).toString()

    /**
     * Joined in parameter order, suffix first.
     */
    @JvmStatic
    fun concatThree(suffix: String, prefix: String, secondPrefix: String): String =
        StringBuilder(suffix).append(prefix).append(secondPrefix).toString()

    /**
     * Mutates the passed builder; the returned string includes whatever it held before.
     */
    @JvmStatic
    fun appendIntChar(prefix: StringBuilder, value: Int, suffix: Char): String =
        prefix.append(value).append(suffix).toString()

    @JvmStatic
    fun appendLongString(prefix: StringBuilder, value: Long, suffix: String): String =
        prefix.append(value).append(suffix).toString()

    /**
     * Result is value lowercased under targetLocale, so that locale's case rules apply.
     */
    @JvmStatic
    fun toLowerLocale(prefix: Locale, localePrefix: String, value: String, targetLocale: Locale, suffix: String): String =
        value.lowercase(targetLocale)

    /**
     * Returns the builder itself so callers can keep appending.
     */
    @JvmStatic
    fun buildIntStrings(value: Int, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    /**
     * The resulting builder holds only value.
     */
    @JvmStatic
    fun buildAppendedChecked(prefix: CharSequence, prefixName: String, suffix: config.ConfigSource, suffixName: String, value: CharSequence): StringBuilder =
        StringBuilder().append(value)

    @JvmStatic
    fun buildAppendedPair(prefix: CharSequence, prefixName: String, firstSuffix: CharSequence, secondName: String, value: CharSequence): StringBuilder =
        StringBuilder().append(value)

    @JvmStatic
    fun appendPair(prefix: String, value: String): StringBuilder =
        StringBuilder().append(prefix).append(value)

    @JvmStatic
    fun appendTriple(prefix: String, first: String, second: String): StringBuilder =
        StringBuilder(prefix).append(first).append(second)

    /**
     * The Int sum, which wraps on overflow, is what transform receives.
     */
    @JvmStatic
    fun invokeSum(prefix: Int, value: Int, transform: config.Transform): Unit {
        transform.invoke(prefix + value)
    }

    /**
     * Any non-null value throws ClassCastException; null returns normally.
     */
    @JvmStatic
    fun requireNull(value: Any?): Unit {
        if (value != null) throw ClassCastException()
    }

    @JvmStatic
    fun testWith(prefix: Decoder, prefixName: String, descriptor: Descriptor, descriptorName: String, value: Descriptor): Boolean =
        prefix.accepts(value)

    /**
     * Codes 1–10 map to token names; any other code yields the string "null".
     */
    @JvmStatic
    fun jsonTokenName(prefix: Int): String = when (prefix) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }

    @JvmStatic
    fun interactionTypeName(prefix: Int): String = when (prefix) {
        1 -> "MAJOR_INTERACTION"
        2 -> "MINOR_INTERACTION"
        3 -> "BLOCKED_MODE"
        4 -> "TIMER"
        5 -> "UNBLOCK"
        else -> "null"
    }

    @JvmStatic
    fun consentTypeName(prefix: Int): String = when (prefix) {
        1 -> "ALL"
        2 -> "NONPERSONALIZED"
        3 -> "LIMITED"
        4 -> "UNCLEAR"
        5 -> "NONE"
        6 -> "NOT_REQUIRED"
        else -> "null"
    }

    @JvmStatic
    fun protocolName(prefix: Int): String = when (prefix) {
        1 -> "TLS"
        2 -> "PLAINTEXT"
        else -> "null"
    }

    @JvmStatic
    fun directionName(prefix: Int): String = when (prefix) {
        1 -> "INBOUND"
        2 -> "OUTBOUND"
        else -> "null"
    }
}
