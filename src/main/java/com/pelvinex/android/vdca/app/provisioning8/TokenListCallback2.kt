/*
 * Resolves a card's push-provisioning status from a callback that delivers the device's token
 * list, and hands the result to a waiting coroutine as a VPTokenStatus plus an optional message.
 * When a token matches the owner's card, its state is mapped through TokenStatusMapper and the
 * continuation resumes with a null message; otherwise, and on failure, it resumes with Unknown and
 * a message built by goSettings. goSettings runs a 16-round pairwise cipher over a char array,
 * using key chars, a round function and an index-advance method that are loaded by reflection and
 * cached in ReflectionCache. All instances share the companion's counters and keys, and init fills
 * them before any callback can use them.
 */
package com.pelvinex.android.vdca.app.provisioning8

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import java.lang.reflect.Method
import kotlin.coroutines.Continuation

/**
 * Turns one TokenListCallback notification into a result for the continuation; owner decides which
 * token belongs to the card being provisioned.
 */
class TokenListCallback2 internal constructor(private val continuation: Continuation<Pair<VPTokenStatus, String?>>, private val owner: TokenProvisioner) : TokenListCallback {
    override fun onTokensLoaded(list: List<TokenInfo>) {
        val defaultSpinnerStyle: Int = 2 % 2
        // counterA is written only in init, so with its value of 0 step is 5 and counterB becomes
        // 5 % 128 = 5.
        val step: Int = counterA + 5
        counterB = step % 128
        val parity: Int = step % 2
        // An empty list skips matching and resumes with Unknown and a message.
        if (list.isEmpty()) {
            val status = VPTokenStatus.Unknown
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216 as an Int, so length is
            // 30.
            val length: Int = Color.rgb(0, 0, 0) + 16777246
            val out = arrayOfNulls<Any>(1)
            // goSettings returns its text through out[0], so the array must be allocated before
            // the call and read after it.
            goSettings("", length, out)
            val message: String = (out[0] as String).intern()
            continuation.resumeWith(Result.success(status to message))
            return
        }
        val it: Iterator<TokenInfo> = list.iterator()
        while (it.hasNext()) {
            val loopStep: Int = counterA + 25
            counterB = loopStep % 128
            // With counterA at 0, loopStep is 25, which is odd, so this branch is skipped and the
            // token is checked below.
            if (loopStep % 2 == 0) {
                val thing: TokenInfo = it.next()
                owner.matchesCard(thing)
                throw NullPointerException()
            }
            val thing: TokenInfo = it.next()
            // The first token that matchesCard accepts decides the result; the tokens after it are
            // never examined.
            if (owner.matchesCard(thing)) {
                HttpLogger.log("" + thing.tokenState)
                val status: VPTokenStatus = TokenStatusMapper.toTokenStatus(thing.tokenState)
                // A null message marks the status as coming from a real token state.
                continuation.resumeWith(Result.success(status to null))
                // returnStep is 49 with counterA at 0, which is odd, so control reaches the
                // return.
                val returnStep: Int = counterA + 49
                counterB = returnStep % 128
                if (returnStep % 2 == 0) {
                    throw NullPointerException()
                }
                return
            }
        }
        // Shifting right by 16 drops any velocity below 65536, so a typical velocity gives a
        // length of 36.
        val logLength: Int = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 36
        val logOut = arrayOfNulls<Any>(1)
        goSettings("", logLength, logOut)
        HttpLogger.log((logOut[0] as String).intern())
        val status = VPTokenStatus.Unknown
        // With a measure spec of 0, whose mode is UNSPECIFIED, resolveSizeAndState returns 0, so
        // length is 31.
        val length: Int = 31 - View.resolveSizeAndState(0, 0, 0)
        val out = arrayOfNulls<Any>(1)
        goSettings("", length, out)
        val message: String = (out[0] as String).intern()
        continuation.resumeWith(Result.success(status to message))
    }

    override fun onFailure() {
        val defaultSpinnerStyle: Int = 2 % 2
        val degrees: Double = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // convertQuartSecToDecDegrees(0) gives 0.0, so the sign term is 0 and logLength is 29.
        val logLength: Int = 29 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
        val logOut = arrayOfNulls<Any>(1)
        goSettings("", logLength, logOut)
        HttpLogger.log((logOut[0] as String).intern())
        val status = VPTokenStatus.Unknown
        // Tap timeouts are far below 65536, so the shift yields 0 and length is 30.
        val length: Int = 30 - (ViewConfiguration.getTapTimeout() shr 16)
        val out = arrayOfNulls<Any>(1)
        goSettings("", length, out)
        val message: String = (out[0] as String).intern()
        continuation.resumeWith(Result.success(status to message))
        val step: Int = counterA + 11
        counterB = step % 128
        if (step % 2 == 0) {
            val unused: Int = 51 / 0
        }
    }

    companion object {
        /**
         * Byte table that getIconImage walks backwards through to build a method name.
         */
        private var nameBytes: ByteArray? = null
        private var halfSize: Int = 0
        private var counter1: Int = 0
        private var counter2: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * The four key chars are fed into the round mixing in goSettings.
         */
        private var key0: Char = '\u0000'
        private var key1: Char = '\u0000'
        private var key2: Char = '\u0000'
        private var key3: Char = '\u0000'

        init {
            // Runs first, so nameBytes is non-null before getIconImage can read it.
            set_halfSize()
            counter1 = 0
            counter2 = 1
            counterA = 0
            counterB = 1
            key2 = '\uc249'
            key3 = '\u9cd0'
            key0 = '\u5507'
            key1 = '\u0f8c'
        }

        private fun set_halfSize() {
            nameBytes = byteArrayOf()
            halfSize = 90
        }

        // Decodes the string two chars at a time in 16 rounds; the round function is resolved by reflection.
        private fun goSettings(encoded: String, length: Int, objArr: Array<Any?>) {
            val defaultSpinnerStyle: Int = 2 % 2
            val cArr: CharArray = encoded.toCharArray()
            val position = Position2()
            val cArr2 = CharArray(cArr.size)
            position.index = 0
            val chArr = CharArray(2)
            // Each pass handles two chars; position.index advances only inside the reflected call
            // at the end of the body.
            while (position.index < cArr.size) {
                // counter1 stays 0, so step is 65 and odd, and the else branch copies a full pair.
                val step: Int = counter1 + 65
                counter2 = step % 128
                val parity: Int = step % 2
                // sum starts at 58224 and falls by 40503 each round, reaching -589824 after 16
                // rounds, with plain Int wraparound and no masking.
                var sum: Int = 58224
                if (parity == 0) {
                    chArr[0] = cArr[position.index]
                    chArr[0] = cArr[position.index % 1]
                } else {
                    chArr[0] = cArr[position.index]
                    chArr[1] = cArr[position.index + 1]
                }
                var round: Int = 0
                while (round < 16) {
                    val roundStep: Int = counter1 + 27
                    counter2 = roundStep % 128
                    val roundParity: Int = roundStep % 2
                    val right: Char = chArr[1]
                    val left: Char = chArr[0]
                    // The key is XORed with a 64-bit constant and narrowed to Int and then Char,
                    // so only its low 16 bits take part.
                    val leftMix: Int = (left.code + sum) xor ((left.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift: Int = left.code ushr 5
                    val firstKey: Char = key1
                    // The reflected round function takes four ints and returns the new right half
                    // of the pair.
                    val upper: Char = try {
                        val args = arrayOf<Any?>(right.code, leftMix, leftShift, firstKey.code)
                        // Both half-rounds share this cache key, so the first lookup that loads
                        // the method serves every later one.
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val cpuTime: Long = android.os.Process.getElapsedCpuTime()
                            method = (ReflectionCache.loadClass(
                                (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 102,
                                MotionEvent.axisFromString("") + 36,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException so that the callee's own exception
                        // reaches the caller.
                        throw e.cause ?: e
                    }
                    chArr[1] = upper
                    val lowerInput: Char = chArr[0]
                    // Mirrors the first half-round, mixing the new right half with key2 and key3
                    // to produce the new left half.
                    val upperMix: Int = (upper.code + sum) xor ((upper.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val upperShift: Int = upper.code ushr 5
                    val secondKey: Char = key3
                    val lower: Char = try {
                        val args = arrayOf<Any?>(lowerInput.code, upperMix, upperShift, secondKey.code)
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val classIndex: Int = 103 - View.MeasureSpec.getMode(0)
                            val packedPosition: Long = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionCache.loadClass(
                                classIndex,
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                                (AndroidCharacter.getMirror('0').code - 48).toChar()
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chArr[0] = lower
                    sum -= 40503
                    round++
                }
                // The finished pair is written back at the same offset it was read from.
                cArr2[position.index] = chArr[0]
                cArr2[position.index + 1] = chArr[1]
                try {
                    val args = arrayOf<Any?>(position, position)
                    var method: Any? = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1143,
                            35 - View.MeasureSpec.getSize(0),
                            (KeyEvent.getDeadChar(0, 0) + 24942).toChar()
                        ) as Class<*>
                        // first is -1 and second is 0, so getIconImage receives a seed of 0.
                        val first: Byte = (-1).toByte()
                        val second: Byte = (first + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        getIconImage(first, second, second.toInt(), nameOut)
                        method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars; a length larger than the array throws
            // StringIndexOutOfBoundsException.
            objArr[0] = String(cArr2, 0, length)
        }

        // Builds a method name from the byte table.
        private fun getIconImage(byte1: Byte, byte2: Byte, seed: Int, objArr: Array<Any?>) {
            // With the arguments used above, size is 1 and offset starts at 3, so one byte is
            // written and the method returns before it reads the table.
            var value: Int = seed * 2 + 114
            val table: ByteArray? = nameBytes
            val size: Int = 1 - byte2 * 3
            var offset: Int = byte1 + 4
            val bytes = ByteArray(size)
            var index: Int
            if (table == null) {
                // Without a table, the starting value is lowered by size.
                value += -size
                index = 0
            } else {
                index = 0
            }
            while (true) {
                offset++
                val next: Int = index + 1
                bytes[index] = value.toByte()
                if (next == size) {
                    // The deprecated hibyte constructor turns each byte into a char in the range 0
                    // to 255 when hibyte is 0.
                    objArr[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Each later byte is the previous value minus the table byte at the current
                // offset.
                value += -table!![offset]
                index = next
            }
        }
    }
}
