/*
 * Opens the stored uri in the given activity. It first pushes a placeholder display item into a
 * value sink resolved from SessionConfig, then builds an intent action with decode and starts an
 * Intent carrying that action and the parsed uri. decode works one char at a time, keeping its
 * position and a running value in a DecodeState3 and calling four static helpers found by
 * reflection. Each helper is cached in ReflectionCache.methods under its own fixed key, and
 * methodName builds the names of three of them from indexBytes.
 */
package com.pelvinex.android.vdca.app.fraudreview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.android.vdca.app.info.DisplayItem
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * OpenLinkLambda builds this and hands it to setCallbackOnce. The activity may be null, and then
 * no activity is started.
 */
internal class OpenUriLambda(private val uri: String) : (Activity?) -> Unit {

    override fun invoke(activity: Activity?) {
        openUri(activity)
    }

    private fun openUri(activity: Activity?) {
        val sinkArgs = arrayOfNulls<Any>(1)
        sinkArgs[0] = TextDecoder
        (SessionConfig.resolveStore(sinkArgs, 554130, -554130, System.identityHashCode(TextDecoder)) as ValueSink<DisplayItem>)
            .accept(DisplayItem.SimpleItem.PlaceholderItem)
        val length = PointF.length(0.0f, 0.0f)
        // shift is the sign of length. PointF.length(0, 0) is 0, so shift is 0 and decode leaves
        // tableChars[2] unchanged.
        val shift = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
        val seed = (KeyEvent.getModifierMetaStateMask().toByte() + 17359).toChar()
        val action = decode("", shift, "\u0000\u0000\u0000\u0000", seed, "").intern()
        val intent = Intent(action, Uri.parse("" + uri))
        try {
            // Only SecurityException is caught, so any other exception from startActivity reaches
            // the caller.
            activity?.startActivity(intent)
        } catch (ignored: SecurityException) {
        }
    }

    /**
     * Key constants shared by every decode call; each one is combined with MASK before use.
     */
    private companion object {
        private val indexBytes: ByteArray? = byteArrayOf()
        private const val LONG_KEY = -4401602456711640011L
        private const val INT_KEY = -449360843
        private const val CHAR_KEY = '\u55e2'
        private val MASK = 0xc2ea5de2e5374c35uL.toLong()

        /** Decodes [data] with the key tables and the reflectively resolved helpers. */
        private fun decode(key: String, shift: Int, table: String, seed: Char, data: String): String {
            // Returns before any reflective lookup when there is nothing to decode.
            if (data == "") return ""
            val input = data.toCharArray()
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            val state = DecodeState3()
            // The working copies of key and table change as each char is processed. For non-empty
            // data, key needs at least four chars and table at least three, or the indexing
            // throws.
            val keyChars = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            keyChars[0] = (keyChars[0].code xor seed.code).toChar()
            tableChars[2] = (tableChars[2].code + shift.toChar().code).toChar()
            val output = CharArray(input.size)
            state.index = 0
            while (state.index < input.size) {
                try {
                    // The cache is checked first. On a miss the method is resolved once and stored
                    // under the same key.
                    var fromMethod: Any? = ReflectionCache.methods.get(-134573372)
                    if (fromMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            1890 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            TextUtils.lastIndexOf("", '0') + 36,
                            (632 - MotionEvent.axisFromString("")).toChar(),
                        ) as Class<*>
                        fromMethod = owner.getMethod(methodName(0, 0, 2), Any::class.java)
                        ReflectionCache.methods.put(-134573372, fromMethod)
                    }
                    // The helper is static because it is called with a null receiver. Its Int
                    // result indexes tableChars.
                    val from = (fromMethod as Method).invoke(null, state) as Int

                    var toMethod: Any? = ReflectionCache.methods.get(1197667147)
                    if (toMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionChild(0L) + 313,
                            TextUtils.indexOf("", "", 0) + 34,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27612).toChar(),
                        ) as Class<*>
                        toMethod = owner.getMethod(methodName(0, 0, 0), Any::class.java)
                        ReflectionCache.methods.put(1197667147, toMethod)
                    }
                    val to = (toMethod as Method).invoke(null, state) as Int

                    // The key repeats every four positions, so at index 5 the product uses
                    // keyChars[1].
                    val product = keyChars[state.index % 4].code * 32718
                    val tableChar = tableChars[from]
                    var stepMethod: Any? = ReflectionCache.methods.get(326162110)
                    if (stepMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 1108,
                            Color.argb(0, 0, 0, 0) + 35,
                            (42734 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        ) as Class<*>
                        // This helper takes state plus two ints, and its return value is ignored,
                        // so it can act only through state.
                        stepMethod = owner.getMethod(
                            methodName(0, 0, 1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methods.put(326162110, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, product, tableChar.code)

                    val nextProduct = keyChars[to].code * 32718
                    val nextTableChar = tableChars[from]
                    var mixMethod: Any? = ReflectionCache.methods.get(115901644)
                    if (mixMethod == null) {
                        mixMethod = (ReflectionCache.resolveClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 103,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, mixMethod)
                    }
                    // The mixed char replaces tableChars[to], so later positions read the updated
                    // table.
                    val mixed = (mixMethod as Method).invoke(null, nextProduct, nextTableChar.code) as Char

                    tableChars[to] = mixed
                    // The running value from state becomes the key char at to and feeds the XOR
                    // below.
                    keyChars[to] = state.value
                    // Each of the three constants is XORed with MASK. Narrowing to Int and then
                    // Char keeps only the low 16 bits of the combined value.
                    output[state.index] = (keyChars[to].code.toLong()
                        xor input[state.index].code.toLong()
                        xor (LONG_KEY xor MASK)
                        xor (INT_KEY.toLong() xor MASK).toInt().toLong()
                        xor (CHAR_KEY.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    // The index moves on only after the whole step succeeds; a failure leaves the
                    // loop by rethrowing.
                    state.index++
                } catch (e: Throwable) {
                    // Reflective calls wrap the real failure; rethrow the cause when there is one.
                    throw e.cause ?: e
                }
            }
            return String(output)
        }

        /** Builds a reflective method name from the index bytes. */
        private fun methodName(start: Short, length: Byte, base: Byte): String {
            // For methodName(0, 0, 2), index is 4, current is 117 and last is 0, so the loop
            // writes one byte and returns without reading source.
            var index = start * 4 + 4
            val source = indexBytes
            var current = 119 - base
            val last = length * 2
            val out = ByteArray(last + 1)
            var position = -1
            if (source == null) {
                index++
                current = last + current
            }
            // Each later byte is the previous byte plus the next source byte, so out holds length
            // * 2 + 1 running sums.
            while (true) {
                position++
                out[position] = current.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = source!![index]
                index++
                current += step
            }
        }
    }
}
