/*
 * Depending on the kind chosen at construction, one class serves three roles: a billing front end
 * over a purchase list and billing client, a handler for tapped remote notifications, or a JSON
 * lexer over a source string. The companion keeps two lazily built singletons: getInstance makes
 * kind 1, which initBilling later wires to a BillingManager, and getBillingInstance makes kind 0
 * and registers it as the MessagingClient listener. The fields offset, listeners, source, client
 * and mutationListeners hold different types per kind, and methods cast them to what their kind
 * stores, so calling a method on the wrong kind fails at runtime. As a lexer, offset is the read
 * cursor, listeners a shared StringBuilder, client a JsonPathTracker used in error messages and
 * mutationListeners a cached peeked string.
 */
package app.billing2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import app.dispatch.CallbackAdapter
import app.dispatch.BillingListener
import app.dispatch.SkuResultListener
import logging.AppLog
import app.dispatch2.DispatchRunnable2
import app.library.version.AppComponents
import app.galsatro.OtaUpdater
import com.android.billingclient.api.Purchase
import com.applovin.impl.sdk.ad.h_2
import com.google.firebase.messaging.RemoteMessage
import com.melvovio.isubway.app.HomeActivity
import com.melvovio.isubway.app.MainNavigator
import com.melvovio.notifications.InternalNotificationActivity
import session.SessionStore
import navigation.AppHolder
import dialogs.NotificationFailureDialog
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Collections
import jsonlexer.EscapeCharTable
import jsonlexer.JsonLexerUtils
import jsonpath.JsonPathTracker
import t.ComponentGraph

class SubscriptionManager {

    companion object {

        /**
         * Holds the kind 1 object; it is created on the first getInstance call and reused
         * afterwards.
         */
        @JvmField
        var instance: SubscriptionManager? = null
        @JvmField
        var sequence: Int = 0

        /**
         * Creates the kind 1 object on first use, with no locking around the null check.
         */
        @JvmStatic
        fun getInstance(): SubscriptionManager {
            if (instance == null) {
                instance = SubscriptionManager(1)
            }
            return instance!!
        }

        @JvmField
        var billingInstance: SubscriptionManager? = null

        @JvmField
        var pendingSku = ""
        @JvmField
        var pendingExtras: Bundle? = null

        /**
         * Builds the kind 0 object once, sets its client to the MessagingClient singleton and
         * makes itself that client's listener, so messaging callbacks arrive at this object.
         */
        @JvmStatic
        fun getBillingInstance(): SubscriptionManager {
            if (billingInstance == null) {

                billingInstance = SubscriptionManager(0)
                (billingInstance as SubscriptionManager).offset = 1
                (billingInstance as SubscriptionManager).client = MessagingClient.getInstance()

                ((billingInstance as SubscriptionManager).client as MessagingClient).listener = billingInstance
            }

            return billingInstance!!
        }

        /**
         * Must run before closeSubscription, queryAvailableSubscriptions or hasPurchase, which all
         * cast client to BillingManager; it replaces the kind 1 client with a BillingManager built
         * from the activity, the AppComponents made by the kind 1 constructor, and the decoded
         * key.
         */
        @JvmStatic
        fun initBilling(act: HomeActivity, encoded: String) {
            val instance = SubscriptionManager.getInstance()


            // Base64.DEFAULT decodes the standard alphabet and throws IllegalArgumentException on
            // malformed input; the bytes are then read as UTF-8 text.
            val data = Base64.decode(encoded, Base64.DEFAULT)
            val bbase64Key  = String(data, StandardCharsets.UTF_8)
            instance.client = BillingManager(act, instance.source as AppComponents, bbase64Key)
            instance.offset = 2

        }

        /**
         * Opens the store's subscription management page through a VIEW intent; startActivity
         * throws ActivityNotFoundException if no app handles it.
         */
        @JvmStatic
        fun openSubscriptionsScreen(activity: FragmentActivity) {
            AppLog.log("f", "openSubManageScreen")
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
            activity.startActivity(intent)
        }


    }

    // 0: notification handling, 1: billing, 2: JSON reader
    val kind: Int
    /**
     * Lexer read position into source; -1 marks that the end was passed, and lexer methods treat
     * it as EOF. The billing role uses it as a counter in createTestNotification titles.
     */
    @JvmField var offset = 0
    /**
     * Lexer: StringBuilder for decoded strings. Billing: synchronized BillingListener list. Also
     * checked for null in openRemoteMessageTarget.
     */
    @JvmField var listeners: Any? = null
    /**
     * Lexer: the JSON text. Billing: the AppComponents built by the constructor. Notification
     * handling: read as an InternalNotificationActivity.
     */
    @JvmField var source: Any? = null
    @JvmField var client: Any? = null
    /**
     * Lexer: a string cached by a peek. Billing: the purchase list. Notification handling: the
     * pending Intent built by handleNotificationIntent.
     */
    @JvmField var mutationListeners: Any? = null


    /**
     * Sets up the lexer with an empty path tracker: eight slots, every index -1 and depth -1 so no
     * object is open yet; offset starts at 0.
     */
    constructor(source: String) {
        kind = 2
        val adapter = JsonPathTracker(4, 0)
        adapter.currentObjectPath = arrayOfNulls<Any?>(8)
        val ii = IntArray(8)
        for (i in 0..7) {
            ii[i] = -1
        }
        adapter.indices = ii
        adapter.currentDepth = -1
        this.client = adapter
        listeners = StringBuilder()
        this.source = source

    }

    /**
     * Only kind 1 gets fields here: an empty purchase list, a synchronized listener list and an
     * AppComponents that holds this object; any other kind leaves all fields null until a factory
     * fills them.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                mutationListeners = java.util.ArrayList<Any?>()
                offset = 1
                listeners = Collections.synchronizedList(java.util.ArrayList<Any?>())
                source = AppComponents(this, 5)
            }
        }
    }

    /**
     * Skips tab, newline, carriage return and space, leaves offset on the first other character
     * and returns false when it is a closing brace, closing bracket, colon or comma. Example:
     * source "  ]" from 0 moves offset to 2 and returns false; at end of input offset becomes the
     * length and the result is false.
     */
    fun hasMoreValues(): Boolean {
        var i = this.offset
        if (i != -1) {
            while (i < (this.source as String).length) {
                val c = (this.source as String)[i]
                if (c == 9.toChar() || c == 10.toChar() || c == 13.toChar() || c == 32.toChar()) {
                    i++
                    continue
                }

                offset = i
                val isRightSymbol = c == 0x7d.toChar() || c == 0x5d.toChar() ||
                        c == ':' || c == ','
                return !isRightSymbol
            }
            offset = i
            return false
        }
        return false
    }

    /**
     * Looks at the next non-blank character without consuming it and returns its token class; at
     * end of input it sets offset to -1 and returns 10, the same end code nextTokenType uses.
     */
    fun peekNextToken(): Byte {
        var position = this.offset
        while (true) {
            position = indexOrEof(position)
            if (position == -1) {
                break
            }
            val c = (this.source as String)[position]
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                this.offset = position
                return JsonLexerUtils.charToTokenClass(c)
            }
            position++
        }
        this.offset = position
        return 10
    }

    /**
     * Returns the new offset, which equals the source length when only blanks remain; -1 passes
     * through untouched.
     */
    fun skipWhitespace(): Int {
        var i = this.offset
        if (i == -1) return i
        while (i < (this.source as String).length) {
            val c = (this.source as String)[i]
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                break
            }
            i++
        }
        this.offset = i
        return i
    }


    /**
     * Reads from startIdx rather than offset and skips no whitespace. OR-ing with 0x20 folds ASCII
     * capitals to lower case, so 'T' (0x54) becomes 't' (0x74) and TRUE is accepted as true.
     */
    fun consumeBoolean(startIdx: Int): Boolean {
        val i = indexOrEof(startIdx)
        val source = (source as String)
        if (i >= source.length || i == -1) fail("EOF")
        val value = source[i]
        val result = value.code or ' '.code
        var updatedCurrentPosition = i + 1 // Skip after read char
        return when (result) {
            't'.code -> {
                consumeLiteral(updatedCurrentPosition, "rue")
                true
            }

            'f'.code -> {
                consumeLiteral(updatedCurrentPosition, "alse")
                false
            }

            else -> {
                fail("Expected valid boolean literal prefix, but had '${peekString()}'")
            }
        }
    }

    /**
     * Returns Nothing, so callers can use it where a value is expected; the message is extended
     * with the current path from the tracker and an optional hint on its own line.
     */
    fun fail(errorMessage: String, position: Int = offset, hint: String = ""): Nothing {
        val extendedHint = if (hint.isEmpty()) hint else "\n${hint}"
        val extendedMessage = errorMessage + " at path: ${(client as JsonPathTracker).getPath()}$extendedHint"
        throw JsonLexerUtils.createDecodingException((source as String), position, extendedMessage)
    }

    /**
     * Checks the length first so the loop never reads past the end, then compares each character
     * case-insensitively. Example: for "TRUE" consumeBoolean passes 1 and "rue", endIdx is 4 and
     * offset becomes 4.
     */
    fun consumeLiteral(startIndex: Int, expectedSuffix: String) {
        val endIdx = startIndex + expectedSuffix.length
        if (endIdx > (source as String).length) {
            fail("Unexpected end of boolean literal")
        }

        for (expectedIndex in 0 until expectedSuffix.length) {
            val char = expectedSuffix[expectedIndex]
            val foundChar = (source as String)[startIndex + expectedIndex]
            if (char.code != (foundChar.code or ' '.code)) {
                fail("Expected valid boolean literal prefix, but had '${peekString()}'")
            }
        }

        offset = endIdx
    }

    /**
     * Skips whitespace first; offset moves past the comma only when one is found, otherwise it
     * stays on the non-blank character.
     */
    fun consumeComma(): Boolean {
        val next = skipWhitespace()
        if (next != (source as String).length && next != -1 && (source as String)[next] == ',') {
            offset++
            return true
        }
        return false
    }

    // Returns false and consumes the literal when the next value is "null"
    fun tryConsumeNotNull(): Boolean {
        // Whitespace is consumed even when true is returned, since skipWhitespace has already
        // moved offset.
        val current = indexOrEof(skipWhitespace())
        val sc = (source as String)
        val remaining = sc.length - current
        if (remaining < 4 || current == -1) return true
        for (i in 0 until 4) {
            if ("null"[i] != sc[current + i]) return true
        }
        // A token-class-0 character right after the four letters, as in "nullable", means a longer
        // literal, so it is not treated as null.
        if (remaining > 4 && JsonLexerUtils.charToTokenClass(sc[current + 4]) == 0.toByte()) return true
        offset = current + 4
        return false
    }

    /**
     * Steps offset back onto the offending character before reporting. When a quote was expected
     * and the unquoted text there reads null, peekString moves past it, so offset - 4 points at
     * its first letter.
     */
    fun unexpectedToken(expected: Char): Nothing {
        if (--offset >= 0 && expected == '"' && peekString() == "null") {
            fail(
                "Expected string literal but 'null' literal was found", offset - 4,
                "Use 'coerceInputValues = true' in 'Json {}` builder to coerce nulls to default values."
            )
        }
        throwExpectMsg(JsonLexerUtils.charToTokenClass(expected))
    }

    /**
     * A string cached in mutationListeners is returned and cleared first. Otherwise a quoted token
     * goes through consumeString, and a token-class-0 run is read as an unquoted literal; any
     * other class fails.
     */
    fun peekString(): String {
        val value = mutationListeners as String?
        if (value != null) {
            mutationListeners = null
            return value
        }

        var currentStart = skipWhitespace()
        if (currentStart >= (source as String).length || currentStart == -1) fail("EOF", currentStart)

        val peekedToken = JsonLexerUtils.charToTokenClass((source as String)[currentStart])

        return if (peekedToken == 1.toByte()) {
            takePeekedString()
        } else {
            if (peekedToken != 0.toByte()) {
                fail("Expected beginning of the string, but got ${(source as String)[currentStart]}")
            }

            var usedAlternative = false
            while (JsonLexerUtils.charToTokenClass((source as String)[currentStart]) == 0.toByte()) {
                ++currentStart
                // When the scan reaches the end, the text from offset is added to the shared
                // builder and returned through buildEscapedString, with offset left at the end.
                // Example: unquoted source "abc" from 0 returns "abc" with offset 3.
                if (currentStart >= (source as String).length) {
                    (listeners as StringBuilder).append((source as String), offset, currentStart)
                    val nextPosition = indexOrEof(currentStart)
                    if (nextPosition == -1) {
                        offset = currentStart
                        return buildEscapedString(0, 0)
                    }
                    currentStart = nextPosition
                    usedAlternative = true
                }
            }

            // Usual case: the run ended inside the source, so a plain substring is enough.
            val string =
                if (!usedAlternative) (source as String).subSequence(offset, currentStart).toString()
                else buildEscapedString(offset, currentStart)
            offset = currentStart
            string
        }

    }

    fun takePeekedString(): String = (mutationListeners as String?)?.let {
        mutationListeners = null
        it
    } ?: run { consumeString() }

    /**
     * Does not check for negative input, so -1 comes back unchanged and callers test for it after
     * the call.
     */
    fun indexOrEof(start: Int): Int {
        return if (start >= (source as String).length) -1 else start
    }

    /**
     * The builder is shared across calls, so clearing it after copying the text is what keeps the
     * next string from starting with leftovers.
     */
    fun buildEscapedString(currentStart: Int, currentPosition: Int): String {
        (listeners as StringBuilder).append((source as String), currentStart, currentPosition)
        val string = (listeners as StringBuilder).let {
            val string = it.toString()
            it.setLength(0) // clear
            string
        }
        return string
    }

    /**
     * expectChar skips blanks and consumes the opening quote. If no backslash sits before the next
     * quote, the text between them is returned; example: source "\"ab\"" gives "ab" with offset 4.
     * With no closing quote at all, a missing-quote error is raised.
     */
    fun consumeString(): String {

        expectChar('"')
        val currentStart = offset
        val sc = (source as String)
        val currentPosition = sc.indexOf('"', currentStart)

        if (currentPosition == -1) throwExpectMsg(1)

        for (i in currentStart until currentPosition) {
            // A backslash switches to the slow path that unescapes the string
            if (sc[i] == '\\') {
                // Slow path: text up to each backslash is copied into the builder and the escape
                // decoded. An escaped quote is consumed as an escape, so the quote that stops the
                // loop is the real closing one. Example: a\nb in the source becomes "a", a
                // newline, "b".
                var lastPosition = offset
                var position = i
                var char = sc[position]
                var usedAppend = false
                while (char != '"') {
                    if (char == '\\') {
                        (listeners as StringBuilder).append(sc, lastPosition, position)
                        position++
                        val escapeIndex = indexOrEof(position)
                        if (escapeIndex == -1) fail("Expected escape sequence to continue, got EOF")
                        var nextPosition = escapeIndex + 1
                        val escapedChar = sc[escapeIndex]
                        if (escapedChar == 'u') {
                            nextPosition = appendUnicodeEscape(sc, nextPosition)
                        } else {
                            // The table is indexed by character code and only used for characters
                            // below 'u'; a zero entry marks an unknown escape.
                            val mapped = if (escapedChar < 'u') EscapeCharTable.escape2Char[escapedChar.code] else '\u0000'
                            if (mapped == '\u0000') fail("Invalid escaped char '$escapedChar'")
                            (listeners as StringBuilder).append(mapped)
                        }
                        // An escape must be followed by more input, since at least the closing
                        // quote is still needed.
                        lastPosition = indexOrEof(nextPosition)
                        if (lastPosition == -1) fail("EOF", lastPosition)
                    } else {
                        // Plain characters are only stepped over; they are copied in bulk when the
                        // next backslash or the end is reached.
                        position++
                        if (position < sc.length) {
                            char = sc[position]
                            continue
                        }
                        (listeners as StringBuilder).append(sc, lastPosition, position)
                        lastPosition = indexOrEof(position)
                        if (lastPosition == -1) fail("EOF", lastPosition)
                    }
                    position = lastPosition
                    usedAppend = true
                    char = sc[position]
                }
                // The builder holds the decoded prefix; buildEscapedString adds the remaining tail
                // and clears the builder. offset then moves past the closing quote.
                val string = if (!usedAppend) sc.subSequence(lastPosition, position).toString() else buildEscapedString(lastPosition, position)
                this.offset = position + 1
                return string
            }
        }

        offset = currentPosition + 1
        return sc.substring(currentStart, currentPosition)
    }

    /**
     * Needs four hex digits plus at least one character after them, because the check uses >=.
     * Example: digits 00e9 give 0*4096 + 0*256 + 14*16 + 9 = 233, appended as one char; the
     * position after the digits is returned.
     */
    fun appendUnicodeEscape(source: CharSequence, offset: Int): Int {
        if (offset + 4 >= source.length) {
            this.offset = offset
            // No enough input at this point
            if (offset + 4 >= source.length) fail("Unexpected EOF during unicode escape")
            return appendUnicodeEscape(source, this.offset)
        }

        val currentValue = (hexDigitValue(source, offset) shl 12) +
                (hexDigitValue(source, offset + 1) shl 8) +
                (hexDigitValue(source, offset + 2) shl 4) +
                hexDigitValue(source, offset + 3)

        val char = currentValue.toChar()
        var currentPosition = offset
        (listeners as StringBuilder).append(char)
        currentPosition += 4
        return currentPosition
    }

    /**
     * Maps one hex character to 0–15, e.g. 'F' is 70 - 55 = 15 and 'a' is 97 - 87 = 10; anything
     * else fails.
     */
    fun hexDigitValue(source: CharSequence, index: Int): Int {
        var dValue = source[index].code
        if (dValue in 48..57) {  // 0-9 number
            dValue -= 48
        } else if (dValue in 97..102) {     // a-f lowcase hex literal
            dValue -= 87                    // 87 == 97 - 10 -> lowcare char code shift
        } else if (dValue in 65..70) {      // A-F uppercase hex literal
            dValue -= 55                    // 65 - 10 -> upcase char code shift
        } else {
            fail("Invalid toHexChar char '${dValue.toChar()}' in unicode escape")
        }
        return dValue
    }

    fun consumeKeyIfMatches(keyToMatch: String, skipIfMismatch: Boolean): String? {
        // Only offset is restored on return; a string cached in mutationListeners that the reads
        // consume stays cleared, and exceptions from the reads still propagate.
        val snapshot = offset
        // The position is always restored, so nothing is consumed here
        try {
            // Expects token class 6 (labelled start of object in throwExpectMsg), then the key,
            // then class 5 (labelled colon), then the value, which is returned only when the key
            // equals keyToMatch.
            if (nextTokenType() != 6.toByte()) return null
            // With skipIfMismatch only quoted strings are read; without it unquoted strings are
            // allowed and an unquoted null fails.
            val key = if (skipIfMismatch) consumeString() else consumeNonNullString()
            if (key != keyToMatch) return null
            if (nextTokenType() != 5.toByte()) return null
            return if (skipIfMismatch) takePeekedString() else consumeNonNullString()
        } finally {
            offset = snapshot
        }
    }

    /**
     * Consumes any token, returning its type.
     */
    fun nextTokenType(): Byte {
        // Token class 3 characters are skipped; offset ends just past the returned character, and
        // 10 is returned at the end or when offset is -1.
        while (true) {

            if (offset == -1 || offset >= (source as String).length) return 10
            val tokenClass = JsonLexerUtils.charToTokenClass((source as String)[offset++])
            if (tokenClass != 3.toByte()) return tokenClass
        }
    }

    /**
     * "null" is accepted only when the character before offset is a quote, meaning the null was
     * written as a quoted string.
     */
    fun consumeNonNullString(): String {
        val string = peekString()
        if (string == "null") {
            if ((source as String)[offset - 1] != '"') {
                fail("Unexpected 'null' value instead of string literal")
            }
        }
        return string
    }

    fun expectToken(token: Byte): Byte {
        val curToken = nextTokenType()
        if (curToken != token) throwExpectMsg(token)
        return curToken
    }

    /**
     * Maps token classes to readable names. The offending character is taken from offset - 1
     * because nextTokenType and expectChar have already moved past it; at position 0 or at the end
     * it reports EOF.
     */
    fun throwExpectMsg(token: Byte): Nothing {
        val expected = when (token.toInt()) {
            1 -> "quotation mark '\"'"
            4 -> "comma ','"
            5 -> "colon ':'"
            6 -> "start of the object '{'"
            7 -> "end of the object '}'"
            8 -> "start of the array '['"
            9 -> "end of the array ']'"
            else -> "valid token"
        }
        val position = offset
        val offendingSymbol =
            if (position == (source as String).length || position <= 0) "EOF" else (source as String)[position - 1].toString()
        fail("Expected $expected, but had '$offendingSymbol' instead", this.offset - 1)
    }

    /**
     * Skips blanks and consumes the expected character; a mismatch or running out of input goes to
     * unexpectedToken, which steps back one. At offset -1 the step back gives -2, so the plain
     * expected-token message is used.
     */
    fun expectChar(char: Char) {

        if (offset == -1) unexpectedToken(char)

        while (offset < (source as String).length) {
            val nextChar = (source as String)[offset++]
            if (nextChar == ' ' || nextChar == '\n' || nextChar == '\r' || nextChar == '\t') continue
            if (nextChar == char) return else unexpectedToken(char)
        }
        unexpectedToken(char)

    }


    /**
     * Digits are accumulated as a negative value so that Long.MIN_VALUE fits; a positive
     * accumulator means it wrapped. Example: "-12" goes 0, -1, -12 and is returned as is; "12"
     * ends at -12 and is negated to 12. A quoted number such as "42" with quotes is also accepted.
     */
    fun consumeLong(): Long {

        var currentPosition = skipWhitespace()
        currentPosition = indexOrEof(currentPosition)

        if (currentPosition >= (source as String).length || currentPosition == -1) fail("EOF")
        var accumulator = 0L
        var isNegative = false
        var quotedStart = false
        var hasChars = true
        if ((source as String)[currentPosition] == '"') {
            quotedStart = true

            currentPosition += 1

            if (currentPosition == (source as String).length) fail("EOF")
        }
        val start = currentPosition

        while (hasChars) {
            val char = (source as String)[currentPosition]
            // A minus is allowed only as the first character after any opening quote.
            if (char == '-') {
                if (currentPosition == start) {
                    isNegative = true
                } else fail("Unexpected symbol '-' in numeric literal")
                currentPosition++
                continue
            }

            // The number ends at the first character not in token class 0; class-0 characters that
            // are not digits, such as letters, fail below instead.
            if (JsonLexerUtils.charToTokenClass(char) != 0.toByte()) break

            ++currentPosition
            hasChars = currentPosition != (source as String).length

            val digit = char - '0'
            if (digit !in 0..9) fail("Unexpected symbol '$char' in numeric literal")
            accumulator = accumulator * 10 - digit
            if (accumulator > 0) {
                fail("Numeric value overflow")
            } // Overflow
        }

        // Rejects an empty number and a lone minus sign.
        if (start == currentPosition || (isNegative && start == currentPosition - 1)) fail("Expected numeric literal")


        if (quotedStart) {
            // hasChars false means digits ran to the end of input, so the closing quote is
            // missing.
            if (!hasChars) fail("EOF")
            if ((source as String)[currentPosition] != '"') fail("Expected closing quotation mark")
            currentPosition++
        }

        offset = currentPosition
        if (!isNegative) {
            // 9223372036854775808 reaches Long.MIN_VALUE without going positive, so an unsigned
            // value that large is caught here instead.
            if (accumulator == Long.MIN_VALUE) fail("Numeric value overflow")
            accumulator = -accumulator
        }
        return accumulator
    }

    /**
     * Delegates to the BillingManager set by initBilling.
     */
    fun closeSubscription(purchaseToken: String) {
        (client as BillingManager).consumePurchase(purchaseToken)
    }

    /**
     * Walks purchases and their SKUs in order and returns the group name for the first SKU that
     * matches a known list; returns null for an empty list or no match.
     */
    fun getPlanName(): String? {

        var allPurchases = mutationListeners as List<Purchase>

        for (i in allPurchases) {
            if (i.skus.size > 0) {
                for (j in i.skus) {
                    when(j) {
                        "standard_weekly" -> {
                            return "weekly";
                        }
                        "standard_monthly", "v2_monthly", "melvovio_monthly" -> {
                            return "monthly";
                        }
                        "standard_quarterly" -> {
                            return "quarterly";
                        }
                        "standard_annually", "v2_annual", "melvovio_annual", "ads_only_yearly" -> {
                            return "yearly";
                        }
                        "lifetime_subscription", "lifetime_migrated" -> {
                            return "lifetime";
                        }
                        "remove_ads", "first_last", "tube_exits", "lifetime_saver", "discount_lifetime_saver" -> {
                            return "gifted";
                        }
                    }
                }
            }
        }

    return null;


    }

    /**
     * Returns true only when the intent has an action and an "intentRemoteMessage" bundle. The
     * Intent for InternalNotificationActivity is stored in mutationListeners, not started, so
     * openRemoteMessageTarget can start it later; a tap analytics event is logged and an activity
     * held in source is told about the new notification.
     */
    fun handleNotificationIntent(activity: FragmentActivity, intent: Intent?): Boolean {

        AppLog.debug("f", "handleIntent");

        if (intent == null || intent.action == null) {

            return false;
        }
        if (intent.extras != null && intent.extras!!.containsKey("intentRemoteMessage")) {
            val extras = intent.extras
            val bundle = extras!!.getBundle("intentRemoteMessage")
            if (bundle != null) {

                AppLog.debug("f", "received with title [" + bundle.getString("mxd_title") + "]")
                // Any intent stored by an earlier call is replaced.
                mutationListeners = Intent()
                (mutationListeners as Intent).setClass(activity, InternalNotificationActivity::class.java)
                (mutationListeners as Intent).putExtra("custom_image_layout", 0)
                (mutationListeners as Intent).putExtra("custom_text_layout", 0)
                (mutationListeners as Intent).putExtra("intentRemoteMessage", bundle)
                (mutationListeners as Intent).flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                AppLog.debug("f", "logging id [" + bundle.getString("mxd_msg_id") + "]")
                val bundleForLogger = Bundle()
                bundleForLogger.putString("messageid", bundle.getString("mxd_msg_id"))
                bundleForLogger.putString("type", bundle.getString("mxd_type"))
                ComponentGraph.logAnalyticsEvent(activity, "Notification_Tapped", bundleForLogger)

                val iAct: NotificationListener? = source as InternalNotificationActivity?
                if (iAct != null) {
                    iAct.onNewNotification();
                }
                return true


            }
        }
        return false;
    }

    /**
     * Locks the synchronized list itself, the same lock its own methods use, so the contains check
     * and add happen together and no listener is added twice.
     */
    fun addListener(listener: BillingListener) {
        synchronized ((listeners as MutableList<Any?>)) {
            if (!(listeners as MutableList<Any?>).contains(listener)) {
                (listeners as MutableList<Any?>).add(listener)
            }
        }
    }

    /**
     * Uses the same lock as addListener; removing an absent listener does nothing.
     */
    fun removeListener(listener: BillingListener) {
        synchronized ((listeners as MutableList<Any?>)) {
            if ((listeners as MutableList<Any?>).contains(listener)) {
                (listeners as MutableList<Any?>).remove(listener)
            }
        }
    }

    /**
     * Passes the first SKU found across all purchases, in list order, to instance.e, or "ads" when
     * there are no SKUs.
     */
    fun applyPurchaseToAds(instance: h_2) {
        val purchases = this.mutationListeners as List<Purchase>
        val skus = ArrayList<String>()
        for (purchase in purchases) {
            skus.addAll(purchase.skus)
        }
        if (skus.size > 0) {
            instance.e(skus.get(0));
        } else {
            instance.e("ads")
        }
    }

    /**
     * True as soon as any purchase has a SKU from this fixed set; lifetime and gifted SKUs that
     * getPlanName recognises are not in it, so they give false here.
     */
    fun hasActiveSubscription(): Boolean {
         var purchases = this.mutationListeners as List<Purchase>
        for (purchase in purchases) {
            val skus = purchase.skus
            for (sku in skus) {
                if (sku != null &&
                        ((sku == "standard_monthly") ||
                                (sku == "standard_quarterly") ||
                                (sku == "standard_annually") ||
                                (sku == "v2_monthly") ||
                                (sku == "melvovio_annual") ||
                                (sku == "melvovio_monthly") ||
                                (sku == "melvovio") ||
                                (sku == "v2_annual") ||
                                (sku == "melvovio_annual") ||
                                (sku == "standard_weekly") ||
                                (sku == "ads_only_yearly"))) {
                    return true
                }
            }
        }
        return false
    }



    /**
     * Builds a local RemoteMessage with fixed test fields. offset is appended to title and body
     * and then incremented, so with offset 3 the title ends in 3 and the next call uses 4. When
     * url is non-null, type must be non-null too.
     */
    fun createTestNotification(sender: FragmentActivity, type: String?, url: String?): RemoteMessage {
        val messageData: MutableMap<String, String?> = HashMap()
        messageData["mxd_type"] = type
        messageData["mxd_event"] = "test_analytic"
        messageData["mxd_msg_id"] = "4"
        messageData["mxd_title"] = "Test Notification Title " + offset
        messageData["mxd_body"] = "Test Notification Body " + offset
        messageData["mxd_action"] = "linestatus"
        messageData["mx_positive_button"] = "open"
        messageData["mx_negative_button"] = "cancel"
        if (url != null && type!! == "URL") {
            messageData["mxd_doc_url"] = url
        } else {
            messageData["mxd_doc_url"] = "https://www.metro-app.example"
        }
        if (url != null && type!! == "DEEPLINK") {
            messageData["mxd_deeplink"] = url
        } else {

            // Without a deep link URL, the link is the session value stored under "intent"
            // followed by "/map".
            messageData["mxd_deeplink"] = SessionStore.getValue(sender, "intent") + "/map"
        }
        messageData["mx_deeplink_url"] = "https://www.metro-app.example"
        val bundle = Bundle()
        val data: MutableMap<String, String?> = ArrayMap()
        if (TextUtils.isEmpty("device")) {
            throw IllegalArgumentException("Invalid to: device")
        }
        // The routing keys and the message data are merged into one bundle, which is what
        // RemoteMessage reads.
        bundle.putString("google.to", "device")
        bundle.putString("google.message_id", "id")
        bundle.putString("message_type", "SIMPLE")
        data.clear()
        data.putAll(messageData)
        offset++
        val o = Bundle()
        for ((key, value) in data) {
            o.putString(key, value)
        }
        o.putAll(bundle)
        bundle.remove("from")
        return RemoteMessage(o)
    }

    /**
     * Does nothing until handleNotificationIntent has stored an intent, whose bundle extra is
     * required. For DEEPLINK messages that no installed activity can open, a failure dialog is
     * shown when listeners is non-null and nothing is started; other types start the stored
     * intent.
     */
    fun openRemoteMessageTarget(currentActivity2: Activity) {
        val pendingIntent = mutationListeners as Intent? ?: return
        val intentRemoteMessage = pendingIntent.getBundleExtra("intentRemoteMessage")!!
        var action = intentRemoteMessage.getString("mxd_type")
        if ("URL" == action) {
            // URL messages open the notification screen like any other type
        } else if ("DEEPLINK" == action) {
            val packageManager = currentActivity2.packageManager
            var deepLink = Uri.parse(intentRemoteMessage.getString("mxd_deeplink"))
            val deeplinkIntent = Intent(Intent.ACTION_VIEW, deepLink)
            if (deeplinkIntent.resolveActivity(packageManager) == null) {
                AppLog.info("f", "remote message is to a deep link we do not support")
                if (listeners as OtaUpdater? != null) {
                    val navigator: MainNavigator = AppHolder.instance.navigator
                    NotificationFailureDialog().show(navigator.fragmentManager, "notificationFailure");
                }
                return
            } else {
                AppLog.info("f", "remote message is to a deep link we support")
            }
        }
        currentActivity2.startActivity(mutationListeners as Intent)
    }

    /**
     * Returns the stored list object itself, so changes made through it are seen here.
     */
    fun getPurchases(): List<Purchase> {
        return this.mutationListeners as List<Purchase>
    }



    /**
     * When client is null, the weakly held listener, if still alive, gets onSkuDetailsFailed and
     * nothing is queried. Otherwise the lookup is queued with executeWhenReady, and results reach
     * the listener through the CallbackAdapter along with the one-time product ids.
     */
    fun queryAvailableSubscriptions(listener: SkuResultListener, subscriptionIds: ArrayList<String?>, consumableIds: ArrayList<String?>) {

        AppLog.log("f", "getListOfAvailableSubscriptions subs[" + subscriptionIds.size + "] oneTimes[" + consumableIds.size + "]");
        var listenerWR: WeakReference<SkuResultListener?>? = WeakReference<SkuResultListener?>(listener)
        val bm = client as BillingManager? ?: kotlin.run {

            var listener = listenerWR
            if (listener!!.get() != null) {
                listener.get()!!.onSkuDetailsFailed()
            }
            return
        }

        val skuDetailsList = ArrayList<Any?>()
        val callbackAdapter = CallbackAdapter(this, consumableIds, listener, listenerWR)
        bm.executeWhenReady(DispatchRunnable2(bm, subscriptionIds, skuDetailsList, callbackAdapter, 6))

    }

    /**
     * Checks the BillingManager's purchases first and then the stored list; a SKU must match item
     * exactly.
     */
    fun hasPurchase(item: String): Boolean {
         var billingManager = client as BillingManager
        var managerPurchases = billingManager.purchases
        for (purchase in managerPurchases) {
            if (purchase.skus.contains(item)) {
                return true
            }
        }
        var ownedPurchases = mutationListeners as List<Purchase>?
        if (ownedPurchases != null) {
            for (purchase in ownedPurchases) {
                if (purchase.skus.contains(item)) {
                    return true
                }
            }
            return false
        } else {
            return false
        }
    }

    /**
     * Requires the purchase list; any kind other than 1 has none and fails on the cast.
     */
    fun hasPurchases(): Boolean {
        return (this.mutationListeners as List<Purchase>).size > 0
    }

    /**
     * Only the lexer kind shows its state, with the whole source text and the current position;
     * other kinds use the default form.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> "JsonReader(source='" + (source as String) + "', currentPosition=" + offset + ")"
            else -> super.toString()
        }
    }


}
