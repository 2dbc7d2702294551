/*
 * Provides static helpers of two kinds: map-screen layout routines, and lower-level builders,
 * validators and parsers. The layout routines read `.value` from StateViewModel and
 * RouteViewModel. From the sheet positions they derive a bottom margin, raise it to at least the
 * slider value, and write it into RelativeLayout params before fading cards in or out.
 * buildOptionsTrie sorts and prunes byte-string options, then has the recursive writeTrieNode emit
 * int-sized nodes into okio Buffers. headersOf trims every name/value pair and validates it
 * through checkHeaderName and checkHeaderValue before building okhttp Headers.
 */
package app.map.ui

import logging.AppLog
import com.melvovio.isubway.R

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.map.load.*
import app.map2.CardVisibilityTask
import app.map2.GetHereTimeTask
import app.viewmodel.ClusterState
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fiam.FiamLogger
import fuzzy.SimilarityMatcher
import interstitial.ConsentManager
import app.transit.ClusterPair
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Headers
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader
import okio.Buffer
import okio.ByteString
import okio.Options
import permissions.PermissionHelper
import ranking.Candidate
import java.util.ArrayList
import java.util.Collections
import kotlin.math.roundToInt

/**
 * Identity depends on kind. With kind 9, toString is the simple class name and hashCode is that
 * name's hash, so all kind-9 instances of one subclass hash alike. Any other kind keeps the
 * inherited behavior.
 */
abstract class AppServices(
    @JvmField public val kind: Int,
) {
    abstract fun onStateChanged(state: String)

    override fun hashCode(): Int = when (this.kind) {
        9 -> this.toString().hashCode()
        else -> super.hashCode()
    }

    public override fun toString(): String = when (this.kind) {
        // The !! throws for anonymous or local classes, because their simpleName is null.
        9 -> this::class.simpleName!!
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        public fun ofNumber(number: Number): JsonPrimitive = JsonPrimitive(number)

        /**
         * A null string becomes JsonNull, which is itself a JsonPrimitive, so callers get one
         * return type either way.
         */
        @JvmStatic
        public fun ofNullableString(string: String?): JsonPrimitive = if (string == null) {
            JsonNull
        } else {
            JsonPrimitive(string)
        }

        @JvmStatic
        public fun parseBooleanOrNull(j: JsonPrimitive): Boolean? {
            val content = j.content
            return when {
                content.equals("true", ignoreCase = true) -> true
                content.equals("false", ignoreCase = true) -> false
                else -> null
            }
        }

        /**
         * Always throws. The Nothing return type lets callers use it in expression position, for
         * example as the else branch of a when.
         */
        @JvmStatic
        public fun throwIllegalElement(name: String?, element: JsonElement): Nothing = throw IllegalArgumentException(
            "Element ${element::class} is not a $name",
        )

        @JvmStatic
        public val instance: ConsentManager
            /**
             * Returns an instance of [ConsentManager].
             *
             * @return The singleton instance of [ConsentManager].
             */
            get() {
                // The first access creates the ConsentManager and stores it in
                // ConsentManager.instance, so later reads return that same object.
                if (ConsentManager.instance == null) {
                    ConsentManager.instance = ConsentManager()
                }
                return ConsentManager.instance!!
            }

        @JvmStatic
        public fun writeTrieNode(
            trieBase: Long,
            out: Buffer,
            byteStringOffset: Int,
            options: ArrayList<ByteString>,
            fromIndex: Int,
            toIndex: Int,
            indexes: ArrayList<Int>,
        ): Unit {
            // Failing these checks is a programmer's error.
            require(fromIndex < toIndex)
            // Options in [fromIndex, toIndex) are sorted and already share their bytes before
            // byteStringOffset, so each one must be at least that long.
            for (i in fromIndex..toIndex - 1) {
                require(options[i].size >= byteStringOffset)
            }
            var from = fromIndex
            val score = -1
            var first = options[from]
            val last = options[toIndex - 1]
            val prefixIndex: Int
            // If the first option ends exactly at this offset, it is a full match at this node.
            // Its result index goes into the header as prefixIndex, and it is dropped from the
            // range. Otherwise the header carries -1.
            if (byteStringOffset == first.size) {
                prefixIndex = indexes[from]
                ++from
                first = options[from]
            } else {
                prefixIndex = score
            }

            // The range is sorted, so if its first and last options agree at this byte, every
            // option in it does and a scan node is written. If they differ, the range splits here
            // into a selection node.
            if (first[byteStringOffset] != last[byteStringOffset]) {
                // Compute the number of selection choices we have.
                var selectChoiceCount = 1
                // Each change of byte between neighbours adds a choice. Bytes a, a, b, c at the
                // offset give 3 choices.
                for (i in from + 1..toIndex - 1) {
                    if (options[i - 1][byteStringOffset] != options[i][byteStringOffset]) {
                        selectChoiceCount++
                    }
                }

                // Write out this selection node header.
                val selectionNodeLength = 2L + 2 * selectChoiceCount
                // Offsets count ints, not bytes. The offset is trieBase, plus the ints already in
                // out, plus this node's 2 header ints and 2 ints per choice (one byte, one
                // target). With 2 choices, base 0 and an empty out, children start at int 6.
                val selectNodeOffset: Long = trieBase + out.size / 4 + selectionNodeLength
                out.writeInt(selectChoiceCount)
                out.writeInt(prefixIndex)

                // Write out each byte that we'll select by.
                for (i in from..toIndex - 1) {
                    // Masking with 0xff writes each byte unsigned (0..255). A byte is written only
                    // where a new run begins, which gives one entry per choice in sorted order.
                    val selectByte = options[i][byteStringOffset].toInt() and 0xff
                    val test = i == from || selectByte != (
                        options[
                            i - 1,
                        ][byteStringOffset].toInt() and 0xff
                        )
                    if (test) {
                        out.writeInt(selectByte)
                    }
                }

                // Write out each range's value, or the offset of its child node.
                val smallBuffer = Buffer()
                var rangeStart = from
                while (rangeStart < toIndex) {
                    val selectByte = options[rangeStart][byteStringOffset]
                    // The run of options sharing this selection byte ends at the first differing
                    // option, or at toIndex if none differs.
                    var selectBytesRangeEnd = toIndex
                    for (i in rangeStart + 1..toIndex - 1) {
                        if (selectByte != options[i][byteStringOffset]) {
                            selectBytesRangeEnd = i
                            break
                        }
                    }

                    // A run of exactly one option that ends right after this byte is resolved. Its
                    // result index is written in place of a child pointer.
                    if ((rangeStart + 1 == selectBytesRangeEnd) && byteStringOffset + 1 == options[rangeStart].size) {
                        out.writeInt(indexes[rangeStart])
                    } else {
                        // Write a signed delta of the target offset.
                        val delta: Int = (smallBuffer.size / 4 + selectNodeOffset).toInt()
                        out.writeInt(-1 * delta)

                        // Recurse to write out the destination node.
                        writeTrieNode(
                            selectNodeOffset,
                            smallBuffer,
                            byteStringOffset + 1,
                            options,
                            rangeStart,
                            selectBytesRangeEnd,
                            indexes,
                        )
                    }

                    rangeStart = selectBytesRangeEnd
                }

                // Children go after all of this node's targets, which is where the offsets
                // computed above assumed they would land.
                out.writeAll(smallBuffer)
            } else {
                // Search for the longest shared prefix in the next iterations.
                val scanByteCount = minOf(first.size, last.size)
                // prefixEnd advances while the first and last options agree. Because the range is
                // sorted, every option between them shares those bytes too.
                var prefixEnd = byteStringOffset
                while (prefixEnd < scanByteCount) {
                    if (options[from][prefixEnd] != options[toIndex - 1][prefixEnd]) break
                    prefixEnd++
                }
                // Storing the prefix length negated separates scan nodes from selection nodes,
                // whose first int is a positive choice count.
                val prefixLength = -1 * (prefixEnd - byteStringOffset)

                // Write out the node headers and the shared prefix.
                val trieOffset: Long = trieBase + out.size / 4 + 2 + (prefixEnd - byteStringOffset) + 1
                // A child would start after 2 header ints, one int per prefix byte, and the single
                // pointer int. For "ab" and "ac" at offset 0 with an empty out: prefixEnd is 1,
                // the header is -1 then -1, and the byte 'a' follows. The child starts at
                // 0+0+2+1+1 = 4, written as -4, and recursion then builds a selection node on 'b'
                // and 'c'.
                out.writeInt(prefixLength)
                out.writeInt(prefixIndex)
                for (i in byteStringOffset..prefixEnd - 1) {
                    out.writeInt(first[i].toInt() and 0xff)
                }

                // A lone remaining option must end exactly at the prefix end, so the check fails
                // if bytes are left over.
                if (from + 1 == toIndex) {
                    // The next step is the value. Write it out.
                    check(prefixEnd == options[from].size)
                    out.writeInt(indexes[from])
                } else {
                    // The next step is a trie node. Recurse.
                    val trieBuffer = Buffer()
                    // trieBuffer is still empty, so this pointer equals trieOffset.
                    val trieBufferOffset: Int = (trieBuffer.size / 4 + trieOffset).toInt()
                    out.writeInt(-1 * trieBufferOffset)
                    writeTrieNode(trieOffset, trieBuffer, prefixEnd, options, from, toIndex, indexes)
                    out.writeAll(trieBuffer)
                }
            }
        }

        @JvmStatic
        public fun checkHeaderName(name: String): Unit {
            // Only printable ASCII from '!' (0x21) to '~' (0x7E) is allowed, so spaces, control
            // characters and non-ASCII throw. The message shows the offending code, for example
            // 0x20 for a space.
            require(name.isNotEmpty()) { "name is empty" }
            for (i in 0..name.length - 1) {
                val c = name[i]
                require(c >= '!' && c < '\u007f') {
                    format("Unexpected char %#04x at %d in header name: %s", c.toInt(), i, name)
                }
            }
        }

        @JvmStatic
        public fun checkHeaderValue(
            value: String,
            name: String,
        ): Unit {
            // Values may hold a tab or any char from space to '~'. An empty value passes.
            for (i in 0..value.length - 1) {
                val c = value[i]
                val valid: Boolean = c == '\t' || (c >= ' ' && c < '\u007f')
                require(valid) {
                    // For names that isSensitiveHeader reports, the value is kept out of the
                    // exception message.
                    format(
                        "Unexpected char %#04x at %d in %s value",
                        c.toInt(), i,
                        name,
                    ) + if (isSensitiveHeader(name)) "" else ": $value"
                }
            }
        }

        @JvmStatic
        public fun checkToIndex(endIndex: Int, size: Int): Unit {
            // An endIndex equal to size passes, as an exclusive end. Negative values are not
            // checked here.
            if (endIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($endIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        public fun rankSimilarStrings(
            target: String,
            pool: ArrayList<String>,
        ): ArrayList<Candidate> {
            // Each pool string is scored against target with the matcher's own table. Only scores
            // of at least 60 are kept.
            val engine = SimilarityMatcher(4)
            val threshold = 60 // change this to get more/less results
            val results =
                ArrayList<Candidate>()
            var idx = 0
            for (candidate in pool) {
                val score = engine.score(target, candidate, engine.table)
                if (score >= threshold) {
                    val entry = Candidate()
                    entry.text = candidate
                    entry.score = score
                    // index keeps the candidate's position in pool, counting strings that were
                    // filtered out, so callers can map results back to the pool.
                    entry.index = idx
                    results.add(entry)
                }
                idx++
            }
            // The order is the reverse of Candidate's natural ordering, so the highest-ranked
            // entries come first under that ordering.
            Collections.sort(results, Collections.reverseOrder())

            return results
        }

        @JvmStatic
        public fun updateRouteGoButton(
            routeGoButton: MaterialCardView,
            viewModel: StateViewModel,
            res: Resources,
        ): Unit {
            val geomap = viewModel.getPageLimit().value
            // The card fades out only when the page limit is exactly 5 and the card is not already
            // GONE. A null value does nothing.
            if (geomap != null &&
                geomap == 5 &&
                routeGoButton.visibility != View.GONE
            ) {
                // animate() starts by itself. The fade lasts the platform's short animation time,
                // and CardVisibilityTask runs with the card and 2 once alpha reaches 0.
                routeGoButton.animate()
                    .alpha(0f)
                    .setDuration(
                        res.getInteger(android.R.integer.config_shortAnimTime).toLong(),
                    )
                    .withEndAction(CardVisibilityTask(routeGoButton, 2))
            }
        }

        @JvmStatic
        public fun updateRouteGoButtonLayout(
            res: Resources,
            viewModel: StateViewModel,
            networkViewModel: RouteViewModel,
            routeGoButton: MaterialCardView,
            getHereButton: MaterialCardView,
        ): Unit {
            // Both values use !!, so the call throws while either one is unset.
            val top = viewModel.getLineCount().value!!
            val progressValue = viewModel.routeProgressValue.value!!
            val stratosBarHeight = res.getDimensionPixelSize(R.dimen.slide_peek_buffer)
            var distance: Int = progressValue - top
            val half = progressValue * 0.5f
            // The margin grows with the sheet's distance from the bottom, capped at half the
            // parent height. With progressValue 1000: top 300 gives 700, which is over 500, so the
            // margin is peek + 500. Top 700 gives 300 + peek.
            if (distance > half) {
                distance = (stratosBarHeight + half).roundToInt()
            } else {
                distance += stratosBarHeight
            }
            val zoom = viewModel.getSliderValue().value
            // The slider value acts as a minimum margin when present.
            if (zoom != null && distance < zoom) {
                distance = zoom
            }

            val geomap = viewModel.getPageLimit().value
            // Layout and fade-in happen only when the page limit is not 5, which is the case that
            // updateRouteGoButton fades out.
            if (geomap == null || geomap != 5) {
                var lp: RelativeLayout.LayoutParams =
                    routeGoButton.layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = distance
                routeGoButton.setLayoutParams(lp)
                // The action state is cast to Route, so any other non-null type throws
                // ClassCastException. The fade-in runs only for a route with legs.
                if (routeGoButton.visibility != View.VISIBLE &&
                    networkViewModel.getActionState().value != null &&
                    (networkViewModel.getActionState().value as app.transit.Route).hasLegs()
                ) {
                    // The card is made INVISIBLE before fading to alpha 1 over the medium
                    // animation time. CardVisibilityTask then runs with 0.
                    routeGoButton.visibility = View.INVISIBLE
                    routeGoButton.animate()
                        .alpha(1f)
                        .setDuration(
                            res.getInteger(android.R.integer.config_mediumAnimTime)
                                .toLong(),
                        )
                        .withEndAction(
                            CardVisibilityTask(
                                routeGoButton,
                                0,
                            ),
                        )
                }
                // The get-here card is hidden whenever the route-go card is laid out.
                getHereButton.visibility = View.GONE
            }
        }

        @JvmStatic
        public fun updateGetHereTime(
            getHereTimeText: TextView,
            nearest: String,
            context: Context,
            networkViewModel: RouteViewModel,
            viewModel: StateViewModel,
            getHereButton: MaterialCardView,
        ): Unit {
            val current: ClusterPair?
            if (networkViewModel.getFromName() == null) {
                // With no from-name set, the destination cluster is used. Otherwise the origin
                // cluster is used.
                current = networkViewModel.getRouteSelection().value?.to
            } else {
                current = networkViewModel.getRouteSelection().value?.from
            }

            AppLog.log("a", "nearest is [" + nearest + "] current is [" + current + "]")

            val helper = PermissionHelper.PermissionHelperFactory.create(context)

            // Both the permission and enabled location are required. Without either, the time text
            // is hidden.
            if (PermissionHelper.hasPermission(context) &&
                PermissionHelper.PermissionHelperFactory.create(context)
                    .isLocationEnabled(context)
            ) {
                // The work runs as a coroutine in the StateViewModel's scope, so it is cancelled
                // with that view model. With a null cluster or an empty nearest, nothing is
                // launched and the views keep their state.
                if (current != null && nearest.length > 0) {
                    viewModel.viewModelScope.launch(
                        block = GetHereTimeTask(
                            networkViewModel,
                            nearest,
                            current,
                            viewModel,
                            getHereButton,
                            getHereTimeText,
                            context,
                            null,
                        ),
                    )
                }
            } else {
                getHereTimeText.visibility = View.GONE
            }
        }

        @JvmStatic
        public fun hideGetHereButtonIfExpanded(
            getHereButton: MaterialCardView,
            viewModel: StateViewModel,
        ): Unit {
            val currentStep = viewModel.currentStep.value
            // Step 5 hides the get-here card. The visibility check skips a redundant write.
            if (currentStep != null &&
                currentStep == 5 &&
                getHereButton.visibility != View.GONE
            ) {
                getHereButton.visibility = View.GONE
            }
        }

        @JvmStatic
        public fun handleStationSlide(
            res: Resources,
            viewModel: StateViewModel,
            mapSwitchButton: FloatingActionButton,
            getHereButton: MaterialCardView,
            geomap: Boolean,
        ): Unit {
            // Same margin math as updateRouteGoButtonLayout, but measured from the station index.
            // Both values use !! and throw when unset.
            val top = viewModel.getStationIndex().value!!
            val progressValue = viewModel.routeProgressValue.value!!
            val stratosBarHeight = res.getDimensionPixelSize(R.dimen.slide_peek_buffer)
            AppLog.log(
                "a",
                "handleStationSlide with slideTop[" +
                    top + "] viewHeight[(" +
                    progressValue + "] geomap[" + geomap + "]",
            )

            var distance: Int = progressValue - top
            val half = progressValue * 0.5f
            if (distance > half) {
                distance = (stratosBarHeight + half).roundToInt()
            } else {
                distance += stratosBarHeight
            }
            val zoom = viewModel.getSliderValue().value
            if (zoom != null && distance < zoom) {
                distance = zoom
            }

            val geomap1 = viewModel.currentStep.value
            // This parses as (step is 5) OR (state not valid for "station"), so either condition
            // alone hides the card.
            if (geomap1 != null &&
                geomap1 == 5 ||
                !StateChecks.isValidFor(viewModel, "station")
            ) {
                getHereButton.visibility = View.GONE
            } else {
                // Otherwise the card gets the computed bottom margin. If it was not VISIBLE, it
                // fades in, and CardVisibilityTask runs with 1 at the end.
                val lp: RelativeLayout.LayoutParams =
                    getHereButton.layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = distance
                getHereButton.setLayoutParams(lp)
                if (getHereButton.visibility != View.VISIBLE) {
                    getHereButton.visibility = View.INVISIBLE
                    getHereButton.animate()
                        .alpha(1f)
                        .setDuration(
                            res.getInteger(android.R.integer.config_mediumAnimTime)
                                .toLong(),
                        )
                        .withEndAction(CardVisibilityTask(getHereButton, 1))
                }
            }
        }

        @JvmStatic
        public fun measureView(
            target: View,
            width: Int,
            height: Int,
            kind: Int,
            kind1: Int,
        ): Unit {
            FiamLogger.log("\tdesired (w,h)", target.measuredWidth, target.measuredHeight)
            // A GONE view is measured with size 0 in the given modes, so it reports no space.
            // Other views get the requested width and height. Both sizes are logged before and
            // after.
            if (target.visibility == View.GONE) {
                target.measure(
                    View.MeasureSpec.makeMeasureSpec(0, kind),
                    View.MeasureSpec.makeMeasureSpec(0, kind1),
                )
            } else {
                target.measure(
                    View.MeasureSpec.makeMeasureSpec(width, kind),
                    View.MeasureSpec.makeMeasureSpec(height, kind1),
                )
            }
            FiamLogger.log("\tactual (w,h)", target.measuredWidth, target.measuredHeight)
        }

        @JvmStatic
        public fun measureViewWidth(width: Int, target: View, height: Int): Unit {
            // Both dimensions use AT_MOST, so the view may measure smaller than width and height
            // but not larger.
            measureView(
                target,
                width,
                height,
                View.MeasureSpec.AT_MOST,
                View.MeasureSpec.AT_MOST,
            )
        }

        @JvmStatic
        public fun buildOptionsTrie(vararg options: ByteString): Options {
            // No options yields an empty Options without building a trie.
            if (options.size == 0) {
                return Options.of()
            }

            // Sort the selection options and their indexes.
            val sorted: ArrayList<ByteString> = ArrayList(options.asList())
            if (sorted.size > 1) Collections.sort(sorted)

            // Initialize the indexes for each byte string. This is where each selection result maps to.
            val list1 = ArrayList<Int>(options.size)
            // Every slot starts at -1 and then receives the original position of the option that
            // sorted into it.
            for (i in options.indices) {
                list1.add(-1)
            }
            val indexes = list1.toTypedArray()
            val indexFromKey: ArrayList<Int> = arrayListOf(*indexes)

            var index = 0
            for (option in options) {
                var fromIndex = 0
                var toIndex = sorted.size
                val search = option
                var low = fromIndex
                var high = toIndex - 1
                var found = -1

                while (low <= high) {
                    // Binary search over sorted. Since sorted is a copy of options, each option
                    // finds its own slot.
                    val mid = low + high ushr 1
                    val midVal = sorted[mid]
                    val comp = compareValues(midVal, search)

                    if (comp < 0) {
                        low = mid + 1
                    } else if (comp > 0) {
                        high = mid - 1
                    } else {
                        found = mid
                        break
                    }
                }
                if (found < 0) {
                    found = -(low + 1)
                }

                val indexx = found

                // Duplicate options can land on the same slot, leaving another slot at -1. The
                // duplicate check below rejects such input.
                val i3 = index++
                indexFromKey[indexx] = i3
            }

            // Remove any options that are ambiguous or unreachable.
            require(sorted[0].size > 0) { "the empty byte string is not a supported option" }
            // Sorting puts every option that extends a prefix right after that prefix. A longer
            // option whose original index is higher than its prefix's is removed, because the
            // prefix would match first. For options ("a", "ab"), "ab" is dropped; for ("ab", "a"),
            // both stay.
            var a = 0
            while (a < sorted.size) {
                val prefix = sorted[a]
                var b = a + 1
                while (b < sorted.size) {
                    val option = sorted[b]
                    if (!option.startsWith(prefix)) break
                    // A same-length option that starts with the prefix is equal to it, so repeated
                    // options throw.
                    require(option.size != prefix.size) {
                        "duplicate option: $option"
                    }
                    if (indexFromKey[b] > indexFromKey[a]) {
                        sorted.removeAt(b)
                        indexFromKey.removeAt(b)
                    } else {
                        b++
                    }
                }
                a++
            }

            // Construct the buffer.
            val trieBytes = Buffer()
            // The root node starts at int offset 0 and covers every remaining option from byte 0.
            writeTrieNode(0L, trieBytes, 0, sorted, 0, sorted.size, indexFromKey)

            // Package the array and buffer into Options.
            val trieInt = IntArray((trieBytes.size / 4).toInt())
            var i = 0
            // writeTrieNode writes only ints, so the buffer size is a multiple of 4 and each read
            // fills one slot.
            while (!trieBytes.exhausted()) {
                trieInt[i++] = trieBytes.readInt()
            }
            // The returned Options is built by okio from the original options array.
            return Options.of(*options)
        }


        @JvmStatic
        public fun headersOf(vararg namesAndValues: String): Headers {
            // Names and values must alternate, so an odd count throws before any copying.
            if (namesAndValues.size % 2 != 0) {
                throw IllegalArgumentException("Expected alternating header names and values")
            }

            // Make a defensive copy and check for nulls in the same loop.
            val namesAndValues1: Array<String> = arrayOf(*namesAndValues)
            // A null entry throws. Each entry is trimmed, so surrounding whitespace never reaches
            // validation and is never rejected there.
            for (i in namesAndValues1.indices) {
                if (namesAndValues1[i] == null) throw IllegalArgumentException("Headers cannot be null")
                namesAndValues1[i] = namesAndValues1[i].trim()
            }

            // Check for malformed headers.
            for (i in namesAndValues1.indices step 2) {
                // Even indexes hold names and the following odd index holds that name's value.
                val name = namesAndValues1[i]
                val value = namesAndValues1[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }

            return Headers.headersOf(*namesAndValues1)
        }

        @JvmStatic
        public fun mixHash(hash: Int): Int {
            // Multiplies by a constant, rotates left 15 bits, then multiplies by a second
            // constant. Overflow wraps silently in Int arithmetic.
            var h = hash * -862048943
            h = Integer.rotateLeft(h, 15)
            h *= 461845907

            return h
        }

        /**
         * A null object hashes as 0 before mixing.
         */
        @JvmStatic
        public fun hashOf(obj: Any?): Int = mixHash(obj?.hashCode() ?: 0)

        @JvmStatic
        public fun parseUInt32OrNull(
            s: String,
        ): UInt? {
            // An empty string, a lone sign, or a leading char below '0' other than '+' gives null,
            // so "-5" and " 5" are rejected. Character.digit also accepts non-ASCII Unicode
            // decimal digits.
            if (s.isEmpty()) return null
            var start = 0
            val firstChar = s[0]
            if (firstChar < '0') {
                // The number has a sign.
                if (s.length == 1 || firstChar != '+') return null
                start = 1
            }

            var result = 0
            var limit = 119304647 // The limit before we could lose the next digit.

            for (i in start..s.length - 1) {
                val radixDigit = Character.digit(s[i], 10)
                if (radixDigit < 0) return null
                // Once result passes the starting limit, the limit is replaced with 4294967295 /
                // 10 = 429496729. A result above that would overflow when multiplied by 10, so
                // null is returned.
                if (Integer.compareUnsigned(result, limit) > 0) {
                    // The next digit would overflow this number.
                    if (limit == 119304647) {
                        // Capture when the next digit would overflow.
                        limit = Integer.divideUnsigned(-1, 10)
                        if (Integer.compareUnsigned(result, limit) > 0) return null
                    } else {
                        // Already computed the limit, so we must be past it.
                        return null
                    }
                }

                val next = result * 10
                result = next + radixDigit
                // Overflow from adding the digit shows as an unsigned sum below next. "4294967295"
                // parses, but for "4294967296" next is 4294967290 and adding 6 wraps to 0, so null
                // is returned.
                if (Integer.compareUnsigned(result, next) < 0) {
                    // The next digit overflowed the number.
                    return null
                }
            }

            return result.toUInt()
        }

        @JvmStatic
        public fun parseUInt64OrNull(
            s: String,
        ): ULong? {
            // Same rules as parseUInt32OrNull, over 64 bits.
            if (s.isEmpty()) return null
            var start = 0
            val firstChar = s[0]
            if (firstChar < '0') {
                // The number has a sign.
                if (s.length == 1 || firstChar != '+') return null
                start = 1
            }

            var result: Long = 0
            var limit = 512409557603043100L // The limit before we could lose the next digit.

            for (i in start until s.length) {
                val radixDigit = Character.digit(s[i], 10)
                if (radixDigit < 0) return null
                // After the starting limit is passed, the limit becomes 18446744073709551615 / 10
                // = 1844674407370955161. A result beyond it would overflow on the next multiply.
                if (java.lang.Long.compareUnsigned(result, limit) > 0) {
                    // The next digit would overflow this number.
                    if (limit == 512409557603043100L) {
                        // Capture when the next digit would overflow.
                        limit = java.lang.Long.divideUnsigned(-1L, 10L)
                        if (java.lang.Long.compareUnsigned(result, limit) > 0) return null
                    } else {
                        // Already computed the limit, so we must be past it.
                        return null
                    }
                }

                val next = result * 10
                // The digit is widened without sign extension before being added, and a wrapped
                // sum fails the unsigned comparison below.
                result = next + (radixDigit.toLong() and 0xffffffffL)
                if (java.lang.Long.compareUnsigned(result, next) < 0) {
                    // The next digit overflowed the number.
                    return null
                }
            }

            return result.toULong()
        }

        /**
         * Positions the map switch button above the topmost panel, and hides the get-here
         * button when it doesn't apply.
         */
        @JvmStatic
        public fun updateMapSwitchButton(
            res: Resources,
            viewModel: StateViewModel,
            mapSwitchButton: FloatingActionButton,
            getHereButton: MaterialCardView,
        ): Unit {
            // Uses !!, so the call throws while the parent height is unset.
            val control = viewModel.routeProgressValue.value!!
            val listItems = viewModel.getStationIndex().value
            val row = viewModel.getLineCount().value
            val column = viewModel.stepThruSheetTop.value

            val stratosBarHeight = res.getDimensionPixelSize(R.dimen.slide_peek_buffer)

            var gap = control // parent height

            val list = ArrayList<Int>()

            // if any of these are erased, ignore them
            if (listItems != null && listItems > 0) {
                list.add(listItems)
            }
            if (row != null && row > 0) {
                list.add(row)
            }
            if (column != null && column > 0) {
                list.add(column)
            }
            // The smallest positive value is the panel nearest the top. With none set, topmost
            // equals the parent height, so diff becomes 0.
            val topmost = if (list.size > 0) Collections.min(list) else control

            // diff is capped at half the parent height and floored at 0. With parent 1000 and
            // panels 400 and 0, topmost is 400, diff is 600, capped to 500, and the margin is 500
            // + peek.
            var diff = gap - topmost
            val half = gap * 0.5f
            if (diff > half) {
                diff = half.roundToInt()
            } else if (diff < 0) {
                diff = 0
            }
            val margin = diff + stratosBarHeight

            // minimum possible gap
            val limit = viewModel.getSliderValue().value

            // make sure we never get less than 'limit'
            if (limit != null && margin < limit) {
                diff = limit
            } else {
                diff = margin
            }
            var lp: RelativeLayout.LayoutParams =
                mapSwitchButton.layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = diff
            mapSwitchButton.layoutParams = lp

            // As in handleStationSlide, step 5 or a state not valid for "station" hides the
            // get-here card. Otherwise its visibility is left unchanged.
            val geomap = viewModel.currentStep.value
            if (geomap != null &&
                geomap == 5 ||
                !StateChecks.isValidFor(viewModel, "station")
            ) {
                getHereButton.visibility = View.GONE
            }
        }
    }
}
