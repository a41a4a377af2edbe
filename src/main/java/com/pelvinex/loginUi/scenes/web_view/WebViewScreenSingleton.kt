/*
 * Holds the composable lambda that renders the web-view screen with empty content and the
 * contact-us string resource, built once as a shared singleton. When invoked, the lambda skips if
 * Compose reports no changed inputs; otherwise it may open a trace section whose label comes from
 * decodeString, calls WebViewScreenInternal, and closes the trace. The companion object keeps four
 * counters that many steps update modulo 128. It also keeps key state that initStatics and
 * initKeyTable set before INSTANCE is built. decodeString maps characters through a key table and
 * an offset from static methods that are looked up by reflection, named via decodeChunk, and
 * cached in ReflectionCache.methodCache.
 */
package com.pelvinex.loginUi.scenes.web_view

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewComponentConfig
import com.pelvinex.mobileEnablement.uiComponents.webView.component.WebViewContent
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

object `ComposableSingletons$WebViewScreenKt` {
    /**
     * lambda_1 wraps INSTANCE with composableLambdaInstance under key -285179157, the same key
     * later given to traceEventStart, with tracking set to false; the cast is needed to expose it
     * as a two-argument function.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -285179157,
        false,
        `ComposableSingletons$WebViewScreenKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>
}

/**
 * Lambda<Unit>(2) declares an arity of two, matching Function2, and the single INSTANCE below is
 * the object reused wherever lambda_1 is invoked.
 */
internal class `ComposableSingletons$WebViewScreenKt$1` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Each counter step adds a fixed constant to one counter and stores the sum modulo 128 in
        // another, so every counter stays within 0 to 127; for example sequenceC = 0 gives 91 in
        // sequenceD.
        val entryStep = sequenceC + 91
        sequenceD = entryStep % 128
        // changed and 0xb equal to 2 means no input needs rechecking; only then, with
        // composer.skipping also true, is the body skipped. For example changed = 2 gives 2 and
        // qualifies, while changed = 3 gives 3 and does not.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                val traceStep = sequenceC + 53
                sequenceD = traceStep % 128
                // The scroll-bar fade duration shifted right by 16 is subtracted from 127 to form
                // the shift for decodeString; any duration below 65536 gives a shift of 127.
                val shift = 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString(null, "", null, shift, out)
                // The label is read from out[0] and interned; changed is passed as the first dirty
                // value and -1 as the second.
                traceEventStart(-285179157, changed, -1, (out[0] as String).intern())
            }
            // Renders the screen with a config holding WebViewContent.Empty and the contact-us
            // string id, passing null as the third argument and the config's $stable flag.
            WebViewScreenInternal(
                WebViewComponentConfig(WebViewContent.Empty),
                R.string.mep_signin_mep_contact_us,
                null,
                composer,
                WebViewComponentConfig.`$stable`,
                4
            )
            if (isTraceInProgress()) {
                // traceEventEnd runs only when tracing is active, closing the section opened by
                // traceEventStart above.
                traceEventEnd()
                val endStep = sequenceD + 59
                sequenceC = endStep % 128
            }
        }
        val exitStep = sequenceD + 49
        sequenceC = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Source bytes that decodeChunk walks through; initStatics sets it to an empty array.
         */
        private var encodedData: ByteArray? = null
        private var initialSeed = 0
        private var useCharsPath: Boolean = false
        /**
         * Key table that decodeString first remaps through a reflective method and then indexes;
         * initKeyTable sets it.
         */
        private var keyChars: CharArray? = null
        /**
         * Together with useCharsPath, selects which input decodeString reads; this flag is checked
         * first.
         */
        private var useBytesPath: Boolean = false
        /**
         * Argument passed to the reflective offset method in decodeString.
         */
        private var keySeed = 0

        private var sequenceA: Int = 0
        private var sequenceB: Int = 0
        private var sequenceC: Int = 0
        private var sequenceD: Int = 0

        @JvmField
        val INSTANCE: `ComposableSingletons$WebViewScreenKt$1`

        /**
         * initStatics runs before initKeyTable and both before INSTANCE is created, so the key
         * state is in place before any invoke can reach decodeString; the counters start at 0, 1,
         * 0 and 1.
         */
        init {
            initStatics()
            sequenceA = 0
            sequenceB = 1
            sequenceC = 0
            sequenceD = 1
            initKeyTable()
            INSTANCE = `ComposableSingletons$WebViewScreenKt$1`()
            val step = sequenceD + 51
            sequenceC = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string into out[0], resolving the key table and offset through reflection.
        private fun decodeString(indices: IntArray?, encoded: String?, reversed: String?, shift: Int, out: Array<Any?>) {
            // data starts as the string and is replaced by its ISO-8859-1 bytes so it can be cast
            // to ByteArray? below; a null encoded leaves it null.
            var data: Any? = encoded
            val firstStep = sequenceB + 105
            sequenceA = firstStep % 128
            // chars feeds only the chars path; a null reversed argument gives null.
            val chars = reversed?.toCharArray()
            if (encoded != null) {
                val secondStep = sequenceA + 101
                sequenceB = secondStep % 128
                if (secondStep % 2 == 0) {
                    encoded.toByteArray(charset("ISO-8859-1"))
                    throw NullPointerException()
                }
                data = encoded.toByteArray(charset("ISO-8859-1"))
            }
            val bytes = data as ByteArray?
            val range = IndexRange()
            var table = keyChars
            // When a key table exists, each character is passed through a static method resolved
            // by reflection and the results form a new table of the same size, which replaces
            // table for all later indexing.
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    val mapped: Char
                    try {
                        // The method is resolved once and stored under a fixed cache key, so later
                        // calls skip the class and name lookup.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val classKey = 1618 - AndroidCharacter.getMirror('0').code
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.resolveClass(
                                classKey,
                                37 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (2973 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high = low
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeChunk(low.toInt(), high.toShort(), (high + 1).toShort(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        mapped = (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception, so its cause is rethrown when
                        // present, otherwise the caught error itself.
                        throw e.cause ?: e
                    }
                    decoded[index] = mapped
                }
                table = decoded
            }
            val seed = keySeed
            val offset: Int
            try {
                // The offset comes from a second cached static method applied to keySeed and is
                // subtracted from every table character in the loops below.
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.resolveClass(
                        1641 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        ExpandableListView.getPackedPositionType(0L) + 35,
                        ((Process.myPid() shr 22) + 500).toChar()
                    ) as Class<*>
                    val low: Byte = 0
                    val high = low
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeChunk(low.toInt(), high.toShort(), high.toShort(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                offset = (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The bytes path has priority over the chars path; the indices path at the end runs
            // only when both flags are false.
            if (useBytesPath) {
                val step = sequenceA + 39
                sequenceB = step % 128
                range.end = bytes!!.size
                val resultChars = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Input is read back to front: output position i uses input position end - 1 -
                    // i, plus shift, as a table index, and that table character minus offset is
                    // stored; with end = 3, output 0 reads input 2.
                    resultChars[range.begin] =
                        (table!![bytes[range.end - 1 - range.begin] + shift].code - offset).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                -16777147 - Color.rgb(0, 0, 0),
                                34 - Color.argb(0, 0, 0, 0),
                                (52707 - (Process.myTid() shr 22)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(resultChars)
                return
            }
            if (useCharsPath) {
                val step = sequenceA + 9
                sequenceB = step % 128
                range.end = chars!!.size
                val resultChars = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    resultChars[range.begin] =
                        (table!![chars[range.end - 1 - range.begin].code - shift].code - offset).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val classKey = (ViewConfiguration.getFadingEdgeLength() shr 16) + 69
                            val classLength = 34 - (Process.myPid() shr 22)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.resolveClass(
                                classKey,
                                classLength,
                                (52708 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val result = String(resultChars)
                val endStep = sequenceB + 27
                sequenceA = endStep % 128
                out[0] = result
                return
            }
            // The indices path reads the int array, subtracts shift and increments begin itself
            // rather than through reflection.
            range.end = indices!!.size
            val resultChars = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                resultChars[range.begin] =
                    (table!![indices[range.end - 1 - range.begin] - shift].code - offset).toChar()
                range.begin++
            }
            out[0] = String(resultChars)
        }

        private fun initKeyTable() {
            // Sets the key table, seed and both path flags that decodeString reads.
            keyChars = charArrayOf()
            keySeed = 1445548136
            useCharsPath = true
            useBytesPath = true
        }

        // Builds a reflective member name from encodedData into out[0].
        private fun decodeChunk(start: Int, count: Short, seed: Short, out: Array<Any?>) {
            val source = encodedData
            // value starts at seed * 54 + 67, for example 175 for seed 2, and each later byte adds
            // the next source byte to the running value, so output bytes are running sums.
            var value = seed * 54 + 67
            var position = start * 2 + 4
            // The result holds count * 4 + 1 bytes; count 0 gives one byte and returns before any
            // source byte is read.
            val last = count * 4
            val result = ByteArray(last + 1)
            var index: Int
            // When source is null, value grows by last and position moves one further; index
            // starts at 0 in both branches.
            if (source == null) {
                index = 0
                value = last + value
                position++
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has as many
                    // characters as result has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += source!![position]
                position++
            }
        }

        private fun initStatics() {
            // Sets the source bytes read by decodeChunk and the initial seed.
            encodedData = byteArrayOf()
            initialSeed = 140
        }
    }
}
