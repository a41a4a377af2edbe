/*
 * Supplies the fields of a DiagnosticReport: a device id built by decodeString, the user id taken
 * from tag, a null token and session id, an empty attribute map, and an extras map that pairs
 * three built keys with the device id, user id and text. decodeString makes each character by
 * shifting a source character, passing it through a method looked up by reflection and cached in
 * ReflectionCache, then rotating and optionally reversing the array. decodeName makes those method
 * names from nameTable. The flowState and flowSeed counters live in the companion, so every
 * instance shares them, and each getter moves them on modulo 128.
 */
package com.pelvinex.android.vdca.app.props

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class PropertyEntry(
    private val tag: String,
    private val text: String,
    sessionId: String,
    keyStore: Holder,
) : DiagnosticReport(sessionId, keyStore) {
    override fun getDeviceId(): String {
        // The parity of flowSeed + 67 picks one of the two argument sets. For example, with
        // flowSeed at 1 the sum is 68, which is even, so the second decodeString call runs.
        val next = flowSeed + 67
        flowState = next % 128
        val result = if (next % 2 != 0) {
            decodeString(
                25493 shr (ViewConfiguration.getDoubleTapTimeout() shr 111),
                4 - ViewConfiguration.getFadingEdgeLength() % 19,
                false,
                70 shl TextUtils.getTrimmedLength(""),
                ""
            )
        } else {
            decodeString(
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 194,
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 2,
                true,
                TextUtils.getTrimmedLength("") + 11,
                ""
            )
        }
        // intern() returns the canonical pooled instance of the built string.
        return result.intern()
    }

    override fun getToken(): String? {
        val seed = flowSeed
        flowState = (seed + 13) % 128
        val next = seed + 33
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return null
    }

    override fun getSessionId(): String? {
        val seed = flowSeed
        flowState = (seed + 29) % 128
        val next = seed + 25
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return null
    }

    override fun getUserId(): String? {
        val next = flowState + 15
        flowSeed = next % 128
        // tag is a non-null constructor property, so the !! in getExtras never fails on this
        // value.
        val result = tag
        val after = flowSeed + 15
        flowState = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    override fun getAttributes(): Map<String, Any> {
        flowState = (flowSeed + 85) % 128
        val map = emptyMap<String, Any>()
        val next = flowSeed + 107
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return map
    }

    override fun getExtras(): Map<String, Any> {
        flowState = (flowSeed + 77) % 128
        // PointF.length(0, 0) and AudioTrack.getMaxVolume() are read once here and turned into -1,
        // 0 or 1 below to form decodeString arguments.
        val pointLength = PointF.length(0.0f, 0.0f)
        val maxVolume = AudioTrack.getMaxVolume()
        val pairs = arrayOf<Pair<String, Any>>(
            decodeString(
                KeyEvent.getModifierMetaStateMask().toByte() + 200,
                3 - (ViewConfiguration.getLongPressTimeout() shr 16),
                true,
                5 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                ""
            ).intern() to getDeviceId(),
            decodeString(
                TextUtils.lastIndexOf("", '0') + 195,
                5 - Gravity.getAbsoluteGravity(0, 0),
                false,
                11 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                ""
            ).intern() to getUserId()!!,
            decodeString(
                View.MeasureSpec.getSize(0) + 194,
                4 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                false,
                (ViewConfiguration.getWindowTouchSlop() shr 8) + 11,
                ""
            ).intern() to text
        )
        // With Map plus, later maps win on duplicate keys. An entry from super.getExtras()
        // therefore replaces a same-keyed entry from getAttributes() or from the three pairs.
        val map = mapOf(*pairs) + getAttributes() + super.getExtras()
        val next = flowState + 75
        flowSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return map
    }

    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 29
        private const val CHAR_KEY = -109630805
        /**
         * decodeFlow and decodeSeed are shared by every decodeString call and are only written
         * inside it.
         */
        private var decodeFlow = 0
        private var decodeSeed = 1
        private var flowState = 0
        private var flowSeed = 1

        // Shifts each source character, mixes it through a reflectively loaded method,
        // then rotates the result and optionally reverses it.
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
            // An empty source returns at once, before any reflection or cache lookup.
            if (source == "") return ""
            // A null source makes sourceChars null, so the !! below throws as soon as length is
            // positive. A non-null source must hold at least length characters, or indexing past
            // its end throws.
            val sourceChars = source?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = sourceChars!![state.index]
                // The sum of base and the character code is narrowed by toChar to 16 bits, so
                // values above 65535 wrap.
                chars[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val mixed: Char
                try {
                    val mixArgs = arrayOf<Any?>(chars[position].code, CHAR_KEY)
                    // Method lookups are cached under fixed integer keys, so loadClass and
                    // getMethod run only when no Method is stored for that key yet.
                    var mixMethod = ReflectionCache.cache[191352537]
                    if (mixMethod == null) {
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 1855,
                            35 - View.resolveSize(0, 0),
                            (27147 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        mixMethod = owner.getMethod(
                            decodeName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[191352537] = mixMethod
                    }
                    // The null receiver means the looked-up method is static. Its Char result
                    // replaces the shifted character.
                    mixed = (mixMethod as Method).invoke(null, *mixArgs) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap thrown exceptions. Rethrowing the cause surfaces the
                    // original exception, and the Throwable itself is rethrown when there is no
                    // cause.
                    throw e.cause ?: e
                }
                chars[position] = mixed
                try {
                    var advanceMethod = ReflectionCache.cache[-939326053]
                    if (advanceMethod == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1855,
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (Color.rgb(0, 0, 0) + 16804362).toChar()
                        ) as Class<*>
                        advanceMethod = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            if (rotation > 0) {
                decodeFlow = (decodeSeed + 97) % 128
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // These two copies rotate the array left by rotation. For example, length 5,
                // rotation 2 and "abcde": copy[0..2) goes to the tail and copy[2..5) to the front,
                // giving "cdeab". A rotation larger than length makes arraycopy throw.
                System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
                decodeFlow = (decodeSeed + 79) % 128
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                decodeFlow = (decodeSeed + 45) % 128
                while (state.index < length) {
                    decodeSeed = (decodeFlow + 17) % 128
                    // Position i takes chars[length - 1 - i], so "cdeab" becomes "baedc". The
                    // index again moves on only through the reflective call below.
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var advanceMethod = ReflectionCache.cache[-939326053]
                        if (advanceMethod == null) {
                            val owner = ReflectionCache.loadClass(
                                Color.alpha(0) + 1855,
                                35 - TextUtils.indexOf("", ""),
                                (27146 - KeyEvent.normalizeMetaState(0)).toChar()
                            ) as Class<*>
                            advanceMethod = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed array replaces chars, so the returned String is built from the
                // rotated and reversed characters.
                chars = reversed
            }
            return String(chars)
        }

        // Builds a method name from the byte table.
        private fun decodeName(start: Short, span: Int, base: Byte): String {
            val table = nameTable
            // Because span is scaled by 3, the output size is 1 - 3 * span and the final index is
            // -3 * span. With span 0, out holds a single byte.
            val scaledSpan = span * 3
            var position = 3 - start * 2
            var value = 106 - base * 2
            val out = ByteArray(1 - scaledSpan)
            val last = 0 - scaledSpan
            var index = -1
            // When the table is null, value is reset from position and last. The loop still writes
            // that first byte before any table read.
            if (table == null) {
                index = -1
                value = -position + last
            }
            while (true) {
                position++
                index++
                out[index] = value.toByte()
                // The loop stops once the final index is written. With span 0 this happens on the
                // first pass, so the table is never read.
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next table byte. Position starts
                // at 3 - 2 * start and moves up by one each pass.
                value = -table!![position] + value
            }
        }
    }
}
