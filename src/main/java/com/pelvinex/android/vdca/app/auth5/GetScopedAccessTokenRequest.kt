/*
 * Carries the body of a scoped access token request, whose grantType and function fields default
 * to strings built by a companion decoder. decode shifts each input character by an offset, maps
 * it through a reflectively found static method, and steps its loop through a second reflective
 * method. It then optionally rotates and reverses the result. Both methods are looked up once,
 * with names rebuilt by decodeMethodName, and are kept in ReflectionCache.cache so that later
 * instances reuse them.
 */
package com.pelvinex.android.vdca.app.auth5

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

/**
 * grantType and function are computed each time an instance is built without them; function has no
 * SerializedName, so Gson uses its property name.
 */
data class GetScopedAccessTokenRequest(
        @SerializedName("grant_type")
        val grantType: String = run {
            /**
             * Each decode argument is a constant adjusted by a framework call on fixed inputs, and
             * the decoded text is interned.
             */
            val offset = View.getDefaultSize(0, 0) + 205
            val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
            val rotation = (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1) + 10
            val length = 25 - Process.getGidForName("")
            val out = arrayOfNulls<Any>(1)
            decode(offset, rotation, false, length, "", out)
            (out[0] as String).intern()
        },
        val function: String = run {
            val offset = 171 - TextUtils.getOffsetAfter("", 0)
            val rotation = 6 - ExpandableListView.getPackedPositionGroup(0L)
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val length = 21 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decode(offset, rotation, false, length, "", out)
            (out[0] as String).intern()
        },
        @SerializedName("software_statement_claimset")
        val softwareStatementClaimset: SoftwareStatementClaimset?,
        val promises: List<Promise>,
        val data: Scope2
) {
    companion object {
        /**
         * Fixed keys into the shared ReflectionCache.cache; both advance call sites share
         * ADVANCE_KEY, whichever loader each one passes.
         */
        private const val ADVANCE_KEY = -939326053
        private const val TRANSFORM_KEY = 191352537

        /**
         * Second argument to every transform call.
         */
        private val charKey = -109630829
        /**
         * Delta table that decodeMethodName walks to rebuild method names.
         */
        private val methodNameBytes: ByteArray = byteArrayOf()

        // Builds a string from the encoded characters: shifts each one by the offset, passes it
        // through a reflectively loaded transform, then optionally rotates and reverses the result.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String, out: Array<Any?>) {
            // Empty input returns at once, before DecodeState or any reflective lookup is touched.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; it moves on only as the reflectively
            // invoked step updates the shared state.
            while (state.index < length) {
                state.currentChar = source[state.index]
                // Each character is first shifted by offset and then replaced in place by
                // transformChar.
                chars[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                chars[position] = transformChar(chars[position])
                // The lambda only matters on the first uncached call; once a step method is
                // stored, advance ignores it.
                advance(state) {
                    ReflectionCache.loadClass(1855 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            35 - Color.red(0), (Process.getGidForName("") + 27147).toChar())
                }
            }
            // Rotates left by rotation places: the first rotation chars move to the end, so abcde
            // with 2 becomes cdeab. This needs rotation no greater than length.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Reversal runs after rotation, so the two steps always apply in that order.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    advance(state) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        ReflectionCache.loadClass(1856 - (if (globalActionKeyTimeout < 0L) -1
                                else if (globalActionKeyTimeout == 0L) 0 else 1), 35 - Color.blue(0),
                                (27145 - TextUtils.indexOf("", '0')).toChar())
                    }
                }
                chars = reversed
            }
            out[0] = String(chars)
        }

        /**
         * Looks up the transform once, as a public static method taking two ints, and invokes it
         * with a null receiver for each character.
         */
        private fun transformChar(ch: Char): Char {
            try {
                var transform = ReflectionCache.cache[TRANSFORM_KEY]
                if (transform == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val classId = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 1854
                    val nameId = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.loadClass(classId, nameId,
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                                    + 27145).toChar()) as Class<*>
                    // Only the base argument differs from the lookup in advance, so both names
                    // share the same deltas but start from different first values.
                    val seed = methodNameBytes[1]
                    val nameLength = (seed + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameLength, nameLength.toShort(), (-seed).toByte(), name)
                    transform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType)
                    ReflectionCache.cache[TRANSFORM_KEY] = transform
                }
                return (transform as Method).invoke(null, ch.code, charKey) as Char
            } catch (e: Throwable) {
                // Rethrows the cause when there is one, so an exception from the invoked method
                // surfaces instead of its reflective wrapper.
                throw e.cause ?: e
            }
        }

        /**
         * Runs one loop step by calling a cached public static method with state as both
         * arguments; loadOwner supplies that method's class only when nothing is cached.
         */
        private fun advance(state: DecodeState, loadOwner: () -> Any?) {
            try {
                var step = ReflectionCache.cache[ADVANCE_KEY]
                if (step == null) {
                    val owner = loadOwner() as Class<*>
                    val nameLength = (methodNameBytes[1] + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameLength, nameLength.toShort(), nameLength, name)
                    step = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[ADVANCE_KEY] = step
                }
                (step as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds count*2+1 bytes. The first is 106 - base*2, and each next byte adds the
         * methodNameBytes delta read from position 4 - start*2 onward. For count 1, start 1 and
         * base 1 this gives 104, then that plus methodNameBytes[2], then that plus
         * methodNameBytes[3].
         */
        private fun decodeMethodName(count: Byte, start: Short, base: Byte, out: Array<Any?>) {
            var position = 4 - start * 2
            var value = 106 - base * 2
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each value wraps to eight bits, and masking with 0xff maps it to a char from
                    // 0 to 255.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val delta = methodNameBytes[position]
                position++
                value += delta
            }
        }
    }
}
