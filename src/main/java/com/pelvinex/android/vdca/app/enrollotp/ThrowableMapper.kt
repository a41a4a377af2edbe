/*
 * Wraps an error message mapper as a one-argument function that turns any throwable into a
 * StringValue by passing it to the mapper held as the receiver. The name and signature handed to
 * the function-reference superclass come from the companion's decode routine. That routine runs a
 * sixteen-round mixing transform over each two-character block. Each round calls a four-int method
 * that is loaded by reflection once and then served from ReflectionCache. A second cached
 * reflective method, whose name methodName builds from nameBytes, moves the block cursor.
 */
package com.pelvinex.android.vdca.app.enrollotp

import android.graphics.Color
import android.graphics.PointF
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function for converting `Throwable` to `StringValue`
 */
internal class ThrowableMapper(errorMessageMapper: ErrorMessageMapper) : (Throwable) -> Any?,
    FunctionReferenceImpl(
        1,
        errorMessageMapper,
        ErrorMessageMapper::class.java,
        decode("", 8 - ExpandableListView.getPackedPositionType(0L)).intern(),
        decode("", 77 - Color.alpha(0)).intern(),
        0
    ) {
    /**
     * Converts a Throwable to a StringValue representing the error message
     */
    override fun invoke(error: Throwable): StringValue = (receiver as ErrorMessageMapper).toStringValue(error)

    /**
     * Keys and byte data read by decode and methodName; none of it is reassigned after
     * initialisation.
     */
    companion object {
        // A null value sends methodName down its separate start branch.
        private var nameBytes: ByteArray? = ByteArray(0)
        // Second half-round keys: the mix key is XORed with a long constant and narrowed to a
        // char, while the call key goes straight to the reflective method.
        private val secondMixKey: Char = '\u78b2'
        private val secondCallKey: Char = '\u90d1'
        // First half-round keys, used the same way as the second pair.
        private val firstMixKey: Char = '\u7906'
        private val firstCallKey: Char = '\u4f28'

        /**
         * Decodes an obfuscated string block by block (two chars per block, 16 rounds each)
         * and keeps its first [length] characters.
         */
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns at once, before any reflective lookup or check of length.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val position = Position2()
            val decoded = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            // Reads two characters per block from position.index; the index changes only through
            // the reflective call after the block is written back.
            while (position.index < chars.size) {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // Starts at 58224 and drops by 40503 after each of the 16 rounds, so every round
                // mixes in a different value.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left char with the round value and with its own shifted code plus
                    // the derived key; this, the unsigned right shift and the right char feed the
                    // reflective call.
                    val firstMixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShifted = left.code ushr 5
                    val updatedRight: Char = try {
                        // Cached under a fixed key, so the class is loaded and the method looked
                        // up only on the first miss.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - View.combineMeasuredStates(0, 0),
                                35 - View.resolveSizeAndState(0, 0, 0),
                                Color.alpha(0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, firstMixed, firstShifted, firstCallKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invocation wraps the callee's exception, so its cause is
                        // rethrown; a failure with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    // Stored before the second half-round, which must mix this updated right char,
                    // not the old one.
                    block[1] = updatedRight
                    val currentLeft = block[0]
                    val secondMixed = (updatedRight.code + sum) xor
                        ((updatedRight.code shl 4) + (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShifted = updatedRight.code ushr 5
                    val updatedLeft: Char = try {
                        // Shares the first half-round's cache key, so whichever lookup runs first
                        // fills the entry for both.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val classId = TextUtils.indexOf("", "", 0, 0) + 103
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.loadClass(
                                classId,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
                                Color.red(0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, secondMixed, secondShifted, secondCallKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = updatedLeft
                    sum -= 40503
                    round++
                }
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                // Moves the position on to the next block
                try {
                    // The cursor update uses a reflective two-Object method, called with the same
                    // Position2 for both arguments and cached under its own key.
                    var method: Any? = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            1143 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            35 - Gravity.getAbsoluteGravity(0, 0),
                            (24942 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first length chars; a length above the input size makes the String
            // constructor throw.
            return String(decoded, 0, length)
        }

        /**
         * Builds the name of a reflectively called method from [nameBytes].
         */
        private fun methodName(seed: Byte, lengthSeed: Byte, offsetSeed: Int): String {
            val data = nameBytes
            val scaled = lengthSeed * 4
            var value = 114 - seed * 4
            var index = 4 - offsetSeed * 4
            // The size is 1 - 4 * lengthSeed; with decode's zero arguments it holds one byte and
            // end is 0.
            val bytes = ByteArray(1 - scaled)
            val end = 0 - scaled
            var position: Int
            // A null array bumps the start index and reflects value around the old index;
            // otherwise the start values stay as computed.
            if (data == null) {
                val previous = index
                index++
                value = -value + previous
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                // Stops once the last slot is written, so a one-byte result never reads data.
                if (position == end) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                val next = data!![index]
                index++
                value = -next + value
            }
        }
    }
}
