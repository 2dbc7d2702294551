/*
 * Lookup table that the JSON reader indexes by the char that follows a backslash.
 */
package jsonlexer

/**
 * The JSON escapes: the char after a backslash (its code, below 'u') gives the char it stands for;
 * 0 marks a char that is no valid escape. \u is read by the reader itself.
 */
object EscapeCharTable {
    @JvmField
    val escape2Char = CharArray('u'.code).also {
        it['b'.code] = '\b'
        it['t'.code] = '\t'
        it['n'.code] = '\n'
        it['f'.code] = '\u000c'
        it['r'.code] = '\r'
        it['/'.code] = '/'
        it['"'.code] = '"'
        it['\\'.code] = '\\'
    }
}
