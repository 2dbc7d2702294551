package net.valnelor

import E4.A_2
import X4.j_2
import p1.n_2
import q5.b_2
import t5.N_2

/**
 * Decodes a response body as JSON into a value of [kType].
 *
 * @param kType type the response body is decoded into.
 */
class JsonConverter(private val kType: j_2) : Converter {
    companion object {
        private val json: b_2 = A_2.a {
            c = true
            a = true
            b = false
            e = true
        }
    }

    override fun convert(value: Any): Any? {
        // Any non-null value that is not N_2 throws ClassCastException.
        return convert(value as N_2?)
    }

    /**
     * Closes [value] after reading it; returns null when the body or its content is null.
     */
    fun convert(value: N_2?): Any? = value?.use {
        // This early return still closes the body, because use closes it on every exit.
        val str = it.string() ?: return null
        return json.a(str, n_2.U(b_2.d.b, kType))
    }
}
