/*
 * Bundles several unrelated interface implementations into one class, most of which return fixed
 * values or do nothing; the integer id changes only the toString text. The companion holds static
 * helpers with no shared state between them: a binary search for a dotted label sequence in a
 * sorted, newline-separated rule table, a copy of an OkHttp response with its body removed,
 * builders that turn parsed ad data into action, button and text models, and a check for
 * hop-by-hop HTTP header names. The instance method score computes a partial fuzzy-match
 * percentage from a Levenshtein matrix. encode writes a GIF's raw bytes to a file, and
 * getSharedInstance lazily creates the process-wide SharedRegistry.
 */
package app.misc

import android.text.TextUtils
import android.util.Log
import anim.Keyframe
import app.galsatro.AdLoader
import app.trigger.AdsController
import app.trigger.LoadOptions
import app.trigger.TextMessage
import app.util2.similarity
import com.bumptech.glide.util.ByteBufferUtil as ByteBufferUtils
import com.bumptech.glide.manager.LifecycleListener as l_2
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zzlk
import diff.EditRecord
import com.bumptech.glide.load.Options
import encode.ResourceEncoder
import com.bumptech.glide.load.engine.Resource as ResourceHolder
import enums.EnumSupport
import filter.Filter
import func.Transformer
import fuzzy.RatioScorer
import gif.GifDrawable
import gif.GifFrameLoader
import okhttp3.Response as HttpResponse
import keyframes.KeyframesWrapper
import models.ActionModel
import models.ButtonModel
import models.TextModel
import okhttp3.internal.publicsuffix.PublicSuffixDatabase
import okutil.ByteArrays
import registry.SharedRegistry
import timing.Action
import timing.Clock
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Collections

/**
 * id is read only by toString; every other member behaves the same whatever id is given.
 */
class AdConsentHelper(@JvmField val id: Int) : RatioScorer, ResourceEncoder, RewardItem, l_2,
    OnAdInspectorClosedListener, Transformer, Clock, Action, Filter, KeyframesWrapper {

    companion object {

        @JvmField
        var initializing: AdConsentHelper? = null

        @JvmField
        var instance: AdConsentHelper? = null

        @JvmField
        var INSTANCE: AdConsentHelper? = null

        @JvmField
        var networkInstance: AdConsentHelper? = null

        // Binary search over newline-separated sorted rules for the given labels joined by '.'
        @JvmStatic
        fun findSuffixRule(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            val suffixData = PublicSuffixDatabase.Companion
            // low and high are byte offsets into bytes, not line numbers, so each probe first
            // snaps the midpoint back to the start of its line.
            var high = bytes.size
            var low = 0
            while (low < high) {
                // Step back to the start of the line containing the midpoint
                var mid = (low + high) / 2
                // Stopping at -1 lets the first line, which has no newline before it, start at
                // offset 0.
                while (mid > -1 && bytes[mid] != 10.toByte()) {
                    mid--
                }
                val start = mid + 1
                // Find the end of that line
                var lineOffset = 1
                var end = start + lineOffset
                // The scan starts one byte past start, so every line must hold at least one byte
                // and must end with a newline, including the last line; otherwise indexing runs
                // past the array.
                while (bytes[end] != 10.toByte()) {
                    lineOffset++
                    end = start + lineOffset
                }
                val lineLength = end - start
                var label = labelIndex
                var expectDot = false
                var labelByte = 0
                var lineByte = 0
                var compare = 0
                // Compares the virtual key labels[labelIndex] + '.' + labels[labelIndex + 1] + ...
                // with the line one unsigned byte at a time, without building the joined key.
                while (true) {
                    val ruleByte: Int
                    if (expectDot) {
                        // Between two labels the key contributes a single '.' byte, which is
                        // matched against the line like any other byte.
                        ruleByte = 46
                        expectDot = false
                    } else {
                        val labelValue = labels[label][labelByte]
                        val emptyBytes = ByteArrays.emptyBytes
                        ruleByte = labelValue.toInt() and 0xff
                    }
                    val lineValue = bytes[start + lineByte]
                    val emptyBytes = ByteArrays.emptyBytes
                    compare = ruleByte - (lineValue.toInt() and 0xff)
                    if (compare != 0) {
                        break
                    }
                    lineByte++
                    labelByte++
                    if (lineByte == lineLength) {
                        // The whole line matched a prefix of the key; the remaining-length check
                        // below decides whether the key is longer.
                        break
                    }
                    if (labels[label].size != labelByte) {
                        continue
                    }
                    // The last label is used up, so the key is a prefix of the line, or equal to
                    // it.
                    if (label == labels.size - 1) {
                        break
                    }
                    label++
                    expectDot = true
                    // Set to -1 because the increment after the dot byte brings it to 0, the first
                    // byte of the next label.
                    labelByte = -1
                }
                // A negative compare means the key sorts before this line, so the search falls
                // through to high = mid; a positive one means it sorts after, so it moves low past
                // this line's newline.
                if (compare >= 0) {
                    if (compare > 0) {
                        low = end + 1
                        continue
                    }
                    // When all compared bytes match, the shorter of key and line sorts first.
                    // Example: labels ["co", "uk"] against the line "co.uk" match five bytes,
                    // which leaves 0 key bytes and 0 line bytes, so the line is returned.
                    val lineRemaining = lineLength - lineByte
                    var labelRemaining = labels[label].size - labelByte
                    for (next in label + 1 until labels.size) {
                        labelRemaining += labels[next].size
                    }
                    if (labelRemaining >= lineRemaining) {
                        if (labelRemaining <= lineRemaining) {
                            // Key and line are byte-for-byte equal; the line is decoded as UTF-8
                            // and returned.
                            return String(bytes, start, lineLength, StandardCharsets.UTF_8)
                        }
                        low = end + 1
                        continue
                    }
                }
                // mid is the newline before the line, or -1, so the next range stops before this
                // line.
                high = mid
            }
            // Reached when the range becomes empty without an exact match.
            return null
        }

        @JvmStatic
        fun withoutBody(response: HttpResponse?): HttpResponse? {
            var result = response
            if ((result?.body) != null) {
                val builder = result.newBuilder()
                builder.body(null)
                result = builder.build()
            }
            return result
        }

        @JvmStatic
        fun newTextBuilder(parsedAd: AdsController): AdLoader {
            val builder = AdLoader(19, false)
            if (!TextUtils.isEmpty(parsedAd.actionUrl())) {
                val url = parsedAd.actionUrl()
                if (!TextUtils.isEmpty(url)) {
                    builder.url = url
                }
            }
            return builder
        }

        @JvmStatic
        fun buildActionModel(parsedAd: AdsController, action: LoadOptions): ActionModel {
            val builder = newTextBuilder(parsedAd)
            // An action equal to LoadOptions.defaultInstance() adds no button, so the model
            // carries only the url.
            if (action != LoadOptions.defaultInstance()) {
                val empty = TextUtils.isEmpty(action.color())
                var hexColor: String? = null
                var textModel: TextModel? = null
                val buttonColor: String?
                if (!empty) {
                    buttonColor = action.color()
                } else {
                    buttonColor = null
                }
                if (action.hasText()) {
                    val text = action.text()
                    val content = if (!TextUtils.isEmpty(text.text())) text.text() else null
                    if (!TextUtils.isEmpty(text.hexColor())) {
                        hexColor = text.hexColor()
                    }
                    // Text content may be empty and then becomes null, but a text without a hex
                    // color is rejected.
                    if (TextUtils.isEmpty(hexColor)) {
                        throw IllegalArgumentException("Text model must have a color")
                    }
                    textModel = TextModel(content, hexColor)
                }
                // The checks run in this order: text color, then button color, then whether text
                // exists. An action with neither color nor text therefore fails with the
                // button-color message.
                if (TextUtils.isEmpty(buttonColor)) {
                    throw IllegalArgumentException("Button model must have a color")
                }
                if (textModel == null) {
                    throw IllegalArgumentException("Button model must have text")
                }
                builder.button = ButtonModel(textModel, buttonColor)
            }
            // builder.button stays unset for the default action, so the model's button is then
            // whatever AdLoader starts with.
            return ActionModel(builder.url as String?, builder.button as ButtonModel?)
        }

        @JvmStatic
        fun buildTextModel(text: TextMessage): TextModel {
            val empty = TextUtils.isEmpty(text.hexColor())
            var content: String? = null
            val hexColor: String?
            if (!empty) {
                hexColor = text.hexColor()
            } else {
                hexColor = null
            }
            if (!TextUtils.isEmpty(text.text())) {
                content = text.text()
            }
            if (TextUtils.isEmpty(hexColor)) {
                throw IllegalArgumentException("Text model must have a color")
            }
            return TextModel(content, hexColor)
        }

        @JvmStatic
        fun isEndToEnd(name: String?): Boolean {
            return !"Connection".equals(name, ignoreCase = true) && !"Keep-Alive".equals(
                name, ignoreCase = true
            ) && !"Proxy-Authenticate".equals(name, ignoreCase = true) && !"Proxy-Authorization".equals(
                name, ignoreCase = true
            ) && !"TE".equals(name, ignoreCase = true) && !"Trailers".equals(
                name, ignoreCase = true
            ) && !"Transfer-Encoding".equals(
                name, ignoreCase = true
            ) && !"Upgrade".equals(name, ignoreCase = true)
        }
    }

    // Partial similarity: aligns the shorter string against the longer one using the
    // edit operations of their Levenshtein matrix and returns the best ratio in percent
    override fun score(left: String, right: String): Int {
        // When the lengths are equal, left is treated as the longer string and right as the
        // shorter.
        val shorter: String
        val longer: String
        if (left.length < right.length) {
            shorter = left
            longer = right
        } else {
            longer = left
            shorter = right
        }
        val shorterLength = shorter.length
        val longerLength = longer.length
        var len1 = shorter.length
        val len2: Int
        var trimmed2 = longer.length
        val shorterChars = shorter.toCharArray()
        val longerChars = longer.toCharArray()
        var offset1 = 0
        var offset2 = 0
        // Offsets and lengths shrink the matrix to the differing middle part; prefixLength is
        // added back to every recorded edit so that positions refer to the full strings.
        var prefixLength = 0
        // Strip the common prefix
        while (len1 > 0 && trimmed2 > 0 && shorterChars[offset1] == longerChars[offset2]) {
            len1--
            trimmed2--
            offset1++
            offset2++
            prefixLength++
        }
        // Strip the common suffix
        while (len1 > 0 && trimmed2 > 0 && shorterChars[offset1 + len1 - 1] == longerChars[offset2 + trimmed2 - 1]) {
            len1--
            trimmed2--
        }
        // len1 and len2 now hold the lengths of the untrimmed middle parts that are actually
        // compared.
        len2 = trimmed2
        // Row-major matrix with len1 + 1 rows and len2 + 1 columns; row 0 and column 0 hold the
        // distances from the empty string.
        val rows = len1 + 1
        val cols = len2 + 1
        var cell = cols * rows
        val matrix = IntArray(cell)
        for (col in 0 until cols) {
            matrix[col] = col
        }
        for (row in 1 until rows) {
            matrix[cols * row] = row
        }
        for (row in 1 until rows) {
            var prevIndex = (row - 1) * cols
            val rowStart = row * cols
            val rowEnd = rowStart + cols - 1
            val ch = shorterChars[offset1 + row - 1]
            var longerIndex = offset2
            // current carries the value of the cell to the left, so each cell costs one read from
            // the row above and one from its diagonal.
            var current = row
            var index = rowStart + 1
            while (index <= rowEnd) {
                val above = prevIndex + 1
                val diagonal = matrix[prevIndex]
                val nextLongerIndex = longerIndex + 1
                // Each cell is the minimum of the diagonal (plus 1 on a mismatch), the left cell
                // plus 1 and the upper cell plus 1.
                var cost = diagonal + (if (ch != longerChars[longerIndex]) 1 else 0)
                val leftCost = current + 1
                if (leftCost <= cost) {
                    cost = leftCost
                }
                current = matrix[above] + 1
                if (cost <= current) {
                    current = cost
                }
                val nextIndex = index + 1
                matrix[index] = current
                index = nextIndex
                prevIndex = above
                longerIndex = nextLongerIndex
            }
        }
        // cell becomes the bottom-right index; its value is the edit distance, which sizes ops at
        // one record per edit. Records are filled from the end backwards as the walk moves from
        // the bottom-right toward the top-left.
        cell--
        var opIndex = matrix[cell]
        val ops = arrayOfNulls<EditRecord>(opIndex)
        var opCount = opIndex
        var pos2 = len2
        // Walk back through the matrix collecting edit operations
        while (true) {
            // direction remembers whether the last step went left (-1) or up (+1), so runs of the
            // same edit are preferred; it resets to 0 after each diagonal step.
            var direction = 0
            while (true) {
                if (len1 <= 0 && pos2 <= 0) {
                    // Count the matching blocks between the edit operations
                    var remaining = opCount
                    var destPos = 0
                    var srcPos = 0
                    var opPos = 0
                    var blockCount = 0
                    // First pass only counts matching blocks so that the blocks array can be
                    // sized; the second pass repeats the same walk and fills it.
                    while (remaining != 0) {
                        var op = ops[opPos]!!
                        var type = op.first
                        // Records of type 5 at the front of the remaining ops are passed over.
                        while (type == 5 && --remaining != 0) {
                            opPos++
                            op = ops[opPos]!!
                            type = op.first
                        }
                        if (remaining == 0) {
                            break
                        }
                        val opSource = op.second
                        // Any gap between the current positions and the next edit's positions is a
                        // stretch of matching characters, that is, one block.
                        if (srcPos < opSource || destPos < op.third) {
                            blockCount++
                            destPos = op.third
                            srcPos = opSource
                        }
                        // Kind 0 advances only the position in the shorter string, kind 2 only the
                        // one in the longer string, and kind 3 both; each loop consumes a run of
                        // records of the same type at contiguous positions.
                        val kind = EnumSupport.ordinal(type)
                        if (kind != 0) {
                            if (kind != 2) {
                                if (kind != 3) {
                                    continue
                                }
                                do {
                                    srcPos++
                                    destPos++
                                    remaining--
                                    opPos++
                                    if (remaining == 0) {
                                        break
                                    }
                                    val next = ops[opPos]!!
                                } while (next.first == type && srcPos == next.second && destPos == next.third)
                                continue
                            }
                            do {
                                destPos++
                                remaining--
                                opPos++
                                if (remaining == 0) {
                                    break
                                }
                                val next = ops[opPos]!!
                            } while (next.first == type && srcPos == next.second && destPos == next.third)
                            continue
                        }
                        do {
                            srcPos++
                            remaining--
                            opPos++
                            if (remaining == 0) {
                                break
                            }
                            val next = ops[opPos]!!
                        } while (next.first == type && srcPos == next.second && destPos == next.third)
                    }
                    // Adds one block for a match after the last edit when either position is short
                    // of its string's end, plus one for the closing block.
                    val blockTotal = (if (srcPos < shorterLength || destPos < longerLength) blockCount + 1 else blockCount) + 1
                    val blocks = arrayOfNulls<EditRecord>(blockTotal)
                    var dest = 0
                    var src = 0
                    var opPosition = 0
                    var blockIndex = 0
                    // Repeats the counting walk and records each block as (start in shorter, start
                    // in longer, length).
                    while (opCount != 0) {
                        var op = ops[opPosition]!!
                        while (op.first == 5 && --opCount != 0) {
                            opPosition++
                            op = ops[opPosition]!!
                        }
                        if (opCount == 0) {
                            break
                        }
                        val opSource = op.second
                        if (src < opSource || dest < op.third) {
                            val block = EditRecord(2)
                            block.first = src
                            block.second = dest
                            // The length is the distance from the current shorter position to the
                            // next edit's position in the shorter string.
                            block.third = opSource - src
                            dest = op.third
                            blocks[blockIndex] = block
                            blockIndex++
                            src = opSource
                        }
                        val type = ops[opPosition]!!.first
                        val kind = EnumSupport.ordinal(type)
                        if (kind != 0) {
                            if (kind != 2) {
                                if (kind != 3) {
                                    continue
                                }
                                do {
                                    src++
                                    dest++
                                    opCount--
                                    opPosition++
                                    if (opCount == 0) {
                                        break
                                    }
                                    val next = ops[opPosition]!!
                                } while (next.first == type && src == next.second && dest == next.third)
                                continue
                            }
                            do {
                                dest++
                                opCount--
                                opPosition++
                                if (opCount == 0) {
                                    break
                                }
                                val next = ops[opPosition]!!
                            } while (next.first == type && src == next.second && dest == next.third)
                            continue
                        }
                        do {
                            src++
                            opCount--
                            opPosition++
                            if (opCount == 0) {
                                break
                            }
                            val next = ops[opPosition]!!
                        } while (next.first == type && src == next.second && dest == next.third)
                    }
                    // Trailing match after the last edit; its length runs to the end of the
                    // shorter string.
                    if (src < shorterLength || dest < longerLength) {
                        val block = EditRecord(2)
                        block.first = src
                        block.second = dest
                        block.third = shorterLength - src
                        blocks[blockIndex] = block
                        blockIndex++
                    }
                    // The closing block always exists, so ratios is never empty when
                    // Collections.max runs.
                    val lastBlock = EditRecord(2)
                    lastBlock.first = shorterLength
                    lastBlock.second = longerLength
                    lastBlock.third = 0
                    blocks[blockIndex] = lastBlock
                    val ratios = ArrayList<Double>()
                    for (blockPosition in 0 until blockTotal) {
                        val block = blocks[blockPosition]!!
                        // Aligns the shorter string at the block's offset difference, clamped to
                        // 0, and compares it with a window of the same length clamped to the
                        // longer string's end. Example: a block at 0 in "abc" and 2 in "xxabcx"
                        // compares "abc" with substring(2, 5).
                        var start = block.second - block.first
                        if (start <= 0) {
                            start = 0
                        }
                        var end = shorter.length + start
                        if (end > longer.length) {
                            end = longer.length
                        }
                        val ratio = similarity(shorter, longer.substring(start, end))
                        // A window scoring above 0.995 ends the search at 100 without checking the
                        // remaining blocks.
                        if (ratio > 0.995) {
                            return 100
                        }
                        ratios.add(ratio)
                    }
                    // Otherwise the best window ratio is scaled to a percentage and rounded.
                    return Math.round(Collections.max(ratios) * 100.0).toInt()
                }
                // Continues a leftward run: the longer string's character at pos2 - 1 has no
                // counterpart, and the record is stored with type 3.
                if (direction < 0 && pos2 != 0 && matrix[cell] == matrix[cell - 1] + 1) {
                    val op = EditRecord(1)
                    opIndex--
                    ops[opIndex] = op
                    op.first = 3
                    op.second = len1 + prefixLength
                    pos2--
                    op.third = pos2 + prefixLength
                    cell--
                    continue
                }
                // Continues an upward run: the shorter string's character at len1 - 1 is dropped,
                // and the record is stored with type 1.
                if (direction > 0 && len1 != 0) {
                    val value = matrix[cell]
                    val upper = cell - cols
                    if (value == matrix[upper] + 1) {
                        val op = EditRecord(1)
                        opIndex--
                        ops[opIndex] = op
                        op.first = 1
                        len1--
                        op.second = len1 + prefixLength
                        op.third = pos2 + prefixLength
                        cell = upper
                        continue
                    }
                }
                // Equal characters on an unchanged diagonal cost nothing, so the walk steps
                // diagonally without recording an edit.
                if (len1 != 0 && pos2 != 0 && matrix[cell] == matrix[cell - cols - 1] &&
                    shorterChars[offset1 + len1 - 1] == longerChars[offset2 + pos2 - 1]
                ) {
                    len1--
                    pos2--
                } else {
                    // When the diagonal is not a substitution, a new run starts, trying left
                    // before up and setting direction to match.
                    if (len1 == 0 || pos2 == 0 || matrix[cell] != matrix[cell - cols - 1] + 1) {
                        if (direction == 0 && pos2 != 0 && matrix[cell] == matrix[cell - 1] + 1) {
                            opIndex--
                            val op = EditRecord(1)
                            ops[opIndex] = op
                            op.first = 3
                            op.second = len1 + prefixLength
                            pos2--
                            op.third = pos2 + prefixLength
                            cell--
                            direction = -1
                            continue
                        }
                        if (direction == 0 && len1 != 0) {
                            val value = matrix[cell]
                            val upper = cell - cols
                            if (value == matrix[upper] + 1) {
                                opIndex--
                                val op = EditRecord(1)
                                ops[opIndex] = op
                                op.first = 1
                                len1--
                                op.second = len1 + prefixLength
                                op.third = pos2 + prefixLength
                                cell = upper
                                direction = 1
                            }
                        }
                        continue
                    }
                    // Diagonal step with cost 1: a substitution, stored with type 4 at both
                    // current positions.
                    opIndex--
                    val op = EditRecord(1)
                    ops[opIndex] = op
                    op.first = 4
                    len1--
                    op.second = len1 + prefixLength
                    pos2--
                    op.third = pos2 + prefixLength
                }
                // len2 + 2 equals cols + 1, so this moves to the cell up and to the left.
                cell -= len2 + 2
                break
            }
        }
    }

    override fun apply(resource: Any?): Any? {
        // Throws ClassCastException when resource is not a zzlk.
        return (resource as zzlk).zzh()
    }

    override fun isCached(progress: Float): Boolean {
        // Calling this always throws IllegalStateException.
        throw IllegalStateException("not implemented")
    }

    override fun now(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Returns the fixed value 1 for every set of options.
     */
    override fun encodeStrategy(options: Options): Int {
        return 1
    }

    override fun currentKeyframe(): Keyframe {
        throw IllegalStateException("not implemented")
    }

    override fun isValueChanged(progress: Float): Boolean {
        return false
    }

    override fun endProgress(): Float {
        return 1f
    }

    override fun getAmount(): Int {
        return 1
    }

    override fun getType(): String {
        return ""
    }

    override fun startDelayProgress(): Float {
        return 0f
    }

    override fun encode(
        data: Any?,
        file: File,
        options: Options
    ): Boolean {
        // The casts require a Resource holding a GifDrawable whose frame loader is a
        // GifFrameLoader; any other input throws ClassCastException, which is not caught here.
        val drawable = (data as ResourceHolder<*>).get() as GifDrawable
        var success: Boolean
        try {
            // A read-only view has its own position, so writing it out does not move the position
            // of the decoder's buffer.
            ByteBufferUtils.toFile(
                (drawable.state.frameLoader as GifFrameLoader).decoder.data.asReadOnlyBuffer(),
                file
            )
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            success = false
        }
        return success
    }

    override fun isEmpty(): Boolean {
        return true
    }

    // Lazily creates the shared registry with double-checked locking
    fun getSharedInstance(): SharedRegistry {
        // The read inside the lock makes a thread that waited reuse a registry another thread has
        // just stored instead of replacing it.
        var shared = SharedRegistry.instance
        if (shared == null) {
            synchronized(this) {
                shared = SharedRegistry.instance
                if (shared == null) {
                    shared = SharedRegistry()
                    SharedRegistry.instance = shared
                }
            }
        }
        return shared!!
    }

    override fun onAdInspectorClosed(error: AdInspectorError?) {
    }

    // Glide LifecycleListener: nothing to start, stop or release.
    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun run() {
    }

    /**
     * Accepts every value, null included.
     */
    override fun test(value: Any?): Boolean {
        return true
    }

    override fun toString(): String {
        // Ids 2 and 19 return fixed strings; any other id falls back to Object's default text.
        return when (id) {
            2 -> "SubscriptionItem{id='v2_monthly' , basePlanId='p1m', offerId='null', type='subs'}"
            19 -> "EmptyAction"
            else -> super.toString()
        }
    }
}
