/*
 * Handles the result of payload validation for the owning client. On success the returned payment
 * instrument is stored on the owner and logged. On error a SessionToken failure carrying the error
 * code is dispatched to the owner's state flow, and then the listener is notified. Log text comes
 * from a companion decode routine that mixes its input two chars at a time over 16 rounds, calling
 * methods it resolves by reflection and caches in ReflectionCache under fixed integer keys. The
 * companion counters are static state that decode and onError update as a side effect.
 */
package com.pelvinex.android.vdca.app.cardonfile

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crash.FeatureCallback
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.menu.CardOnFileState
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import java.lang.reflect.Method

class MerchantsAndPaysCallback(
    private val owner: CardOnFileClient
) : FeatureCallback {
    override fun onValidated(response: ValidatePayloadResponse) {
        // Color.argb(0, 0, 0, 0) evaluates to 0, so the requested length passed to decode is 44.
        HttpLogger.log(decode("", 44 - Color.argb(0, 0, 0, 0)).intern())
        // The instrument is stored on the owner before logging, and the logged value is read back
        // from the owner rather than from the response.
        owner.paymentInstrument = response.paymentInstrument
        val paymentInstrument: PaymentInstrument2 = owner.paymentInstrument
        HttpLogger.log("validatePayloadService, payment instrument " + paymentInstrument)
    }

    override fun onError(error: VCFError) {
        val stateFlow = owner.stateFlow
        // The failure state is published before the listener callback, so the dispatch always
        // happens first.
        stateFlow.dispatch(CardOnFileState.Failure.SessionToken(error.code))
        owner.listener.merchantsAndPaysFailure(owner, error)
        // With callCounter at 0 this gives (0 + 99) % 128 = 99, and the modulo keeps the value in
        // 0..127.
        callTurn = (callCounter + 99) % 128
    }

    companion object {
        /**
         * methodName reads its deltas from this table, and it takes a different starting path when
         * the table is null.
         */
        private val NAME_TABLE: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 125
        /**
         * These counters are shared by every instance, and each update reduces modulo 128, so
         * their values stay in 0..127.
         */
        private var roundCounter = 0
        private var turnCounter = 1
        private var callCounter = 0
        private var callTurn = 1
        /**
         * The masks are XORed with a long constant and cut to 16 bits inside the rounds, and the
         * keys are passed as the last argument of each round call.
         */
        private const val SECOND_MASK = '\ua135'
        private const val SECOND_KEY = '\uce8f'
        private const val FIRST_MASK = '\u4ea7'
        private const val FIRST_KEY = '\u518f'

        // Decodes an obfuscated string two chars at a time in 16 rounds; the round
        // functions and the position step are resolved reflectively and cached.
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns before any counter update or reflective lookup.
            if (encoded.isEmpty()) return ""
            roundCounter = (turnCounter + 101) % 128
            val source = encoded.toCharArray()
            // Nothing in the loop body advances position.index except the reflective step at the
            // end of each block, so the loop relies on that call to terminate.
            val position = Position2()
            val result = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            // Each pass reads two chars, so the input length must be even or source[index + 1]
            // goes out of bounds.
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum drops by 40503 after each of the 16 rounds, so from 58224 it ends each block
                // at 58224 - 16 * 40503 = -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    turnCounter = (roundCounter + 61) % 128
                    val right = block[1]
                    val left = block[0]
                    // The left char is mixed as (left + sum) XOR ((left shl 4) + the 16-bit masked
                    // constant), and the result is passed as the second round argument.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + ((FIRST_MASK.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        // On the first lookup the class is loaded and a static method taking four
                        // ints is resolved and cached; later rounds reuse the cached Method.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                102 - TextUtils.lastIndexOf("", '0', 0),
                                35 - TextUtils.getOffsetBefore("", 0),
                                (Process.myPid() shr 22).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, FIRST_KEY.code) as Char
                    } catch (thrown: Throwable) {
                        // The cause is unwrapped so callers see the underlying exception rather
                        // than the reflection wrapper. A throwable without a cause is rethrown as
                        // it is.
                        throw thrown.cause ?: thrown
                    }
                    // The new right half is stored before the second half-round because mixedRight
                    // and shiftedRight are derived from it.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((SECOND_MASK.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        // This half uses the same cache key as the first, so once the first half
                        // has filled the cache this branch is skipped.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - ExpandableListView.getPackedPositionType(0L),
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, SECOND_KEY.code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    block[0] = newLeft
                    sum -= 40503
                    roundCounter = (turnCounter + 15) % 128
                }
                // The finished pair goes back to the same index it was read from, so the output
                // keeps the input's order.
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                try {
                    // This is a separately keyed cached method that receives position for both
                    // arguments and is the position step between blocks.
                    var method = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val classId = Color.rgb(0, 0, 0) + 16778359
                        val minVolume = AudioTrack.getMinVolume()
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            classId,
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                            (24943 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        // With all-zero arguments methodName computes a size of 1, so it writes
                        // one char and never reads the table.
                        method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // Only the first length chars are kept, so length must not exceed the input size.
            return String(result, 0, length)
        }

        // Builds a reflective method name from the byte table.
        private fun methodName(offset: Byte, length: Byte, base: Byte): String {
            var index = 4 - offset * 3
            val table = NAME_TABLE
            var value = base * 3 + 114
            // size is 1 - 2 * length, so a length of 0 gives a size of 1.
            val size = 1 - length * 2
            val bytes = ByteArray(size)
            // When there is no table, the start value becomes the old index plus size and index
            // moves ahead by one.
            if (table == null) {
                val previous = index
                index++
                value = previous + size
            }
            var written = 0
            while (true) {
                val next = written + 1
                bytes[written] = value.toByte()
                // The method returns once size bytes are written, and each byte is widened as
                // unsigned to 0..255 before becoming a char.
                if (next == size) {
                    return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                // After the first byte, each byte is the running sum of the table deltas starting
                // from the initial value.
                value += table!![index]
                index++
                written = next
            }
        }
    }
}
