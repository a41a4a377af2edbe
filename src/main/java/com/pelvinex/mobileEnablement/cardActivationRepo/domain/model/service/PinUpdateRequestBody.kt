/*
 * Holds the old and new PIN and card expiry for a PIN update, plus a source field whose default
 * comes from a companion decoder. The decoder walks the input two chars at a time and runs each
 * pair through 16 rounds, each calling a static method loaded by reflection. After each pair, a
 * second reflected call moves a shared Position2 index forward. Both reflected methods are looked
 * up once and kept in ReflectionCache.methods under fixed keys. The counters decodeStep and
 * decodeCounter are shared state that is stepped on each call and round.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * As a data class, equals, hashCode, copy and toString cover all five properties, source included.
 */
data class PinUpdateRequestBody(val oldPin: String, val newPin: String, val expirationMonth: String,
                            val expirationYear: String,
                            val source: String = decode("", View.resolveSizeAndState(0, 0, 0) + 11).intern()) {

    companion object {
        // Bytes from which the name of the position-advancing method is built
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed = 102
        /**
         * Each counter is set from the other plus a step, modulo 128, so after the first decode
         * call both stay in 0..127.
         */
        private var decodeCounter = 0
        private var decodeStep = 1
        /**
         * leftKey and rightKey feed the mix values, and the two shift keys go in as the fourth
         * reflected argument.
         */
        private val rightKey = '\u1f4a'
        private val rightShiftKey = '\uafe0'
        private val leftKey = '\u867f'
        private val leftShiftKey = '\u3f87'

        // Decodes an encoded string: every pair of chars runs through 16 cipher rounds
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns before any counter changes.
            if (encoded == "") return ""
            // Example: decodeStep 1 gives step 46, so decodeCounter becomes 46.
            val step = decodeStep + 45
            decodeCounter = step % 128
            if (step % 2 != 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            val chars = encoded.toCharArray()
            // The index lives in an object so the reflected advancing method can move it; the loop
            // rereads position.index on every pass.
            val position = Position2()
            val decoded = CharArray(chars.size)
            position.index = 0
            val pair = CharArray(2)
            while (position.index < chars.size) {
                val pairStep = decodeStep + 45
                decodeCounter = pairStep % 128
                // The sum is reset for each pair and drops by 40503 per round, ending at 58224 -
                // 16 * 40503 = -589824.
                var sum = 58224
                if (pairStep % 2 != 0) {
                    pair[1] = chars[position.index]
                    pair[1] = chars[position.index]
                } else {
                    pair[0] = chars[position.index]
                    pair[1] = chars[position.index + 1]
                }
                // Each round first replaces the right char using the left one, then replaces the
                // left char using that new right char.
                for (round in 0 until 16) {
                    val roundStep = decodeCounter + 21
                    decodeStep = roundStep % 128
                    val right = pair[1]
                    val left = pair[0]
                    // toChar() keeps only the low 16 bits of the key xor constant before its code
                    // is added.
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (leftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        // Null on first use, so the method is looked up and stored.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            // The sign of the timeout is mapped to -1, 0 or 1 and added to 102.
                            val classIndex = (if (globalActionKeyTimeout < 0L) -1
                                    else if (globalActionKeyTimeout == 0L) 0 else 1) + 102
                            // For any duration below 65536 this shift is 0, giving 35.
                            val classLength = 35 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(classIndex, classLength,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, leftShiftKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps thrown exceptions, so the cause is rethrown to surface
                        // the invoked method's own error, or the wrapper itself if it has no
                        // cause.
                        throw e.cause ?: e
                    }
                    pair[1] = newRight
                    val currentLeft = pair[0]
                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (rightKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        // Same key as the first lookup, so whichever branch runs first stores the
                        // method and the other reuses it.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(102 - TextUtils.lastIndexOf("", '0'),
                                    34 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, rightShiftKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    sum -= 40503
                }
                // Both chars of the finished pair are written at index and index + 1.
                decoded[position.index] = pair[0]
                decoded[position.index + 1] = pair[1]
                try {
                    var method = ReflectionCache.methods[-937935772]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val classIndex = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1142
                        val classLength = 35 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val positionClass = ReflectionCache.loadClass(classIndex, classLength,
                                (24943 - (if (globalActionKeyTimeout < 0L) -1
                                        else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()) as Class<*>
                        // With all zero arguments, methodName returns a single byte built from its
                        // seed alone.
                        val flag: Byte = 0
                        method = positionClass.getMethod(methodName(flag, flag.toShort(), flag),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val advanceStep = decodeStep + 17
                decodeCounter = advanceStep % 128
            }
            // Only the first length chars are kept, and a length above the decoded size makes this
            // constructor throw.
            return String(decoded, 0, length)
        }

        // Builds a method name from nameBytes
        private fun methodName(count: Byte, start: Short, offset: Byte): String {
            val bytes = nameBytes
            var index = 3 - offset * 3
            var value = start * 3 + 114
            val last = count * 4
            val result = ByteArray(last + 1)
            var position: Int
            if (bytes == null) {
                position = 0
                // Without nameBytes, value is first lowered by last.
                value += -last
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // This constructor uses 0 as the high byte, so each char is the byte value
                    // masked to 0..255.
                    return java.lang.String(result, 0) as String
                }
                index++
                val delta = bytes!![index]
                position++
                value += -delta
            }
        }
    }
}
