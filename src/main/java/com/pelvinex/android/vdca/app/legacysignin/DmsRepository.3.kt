package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository : CardDataManager(), EnrollmentApi {

    companion object {
        val logTag: String = DmsRepository::class.java.simpleName

        private var keyTable: IntArray? = null
        private var branchSeed = 0
        private var branchState = 0

        @JvmStatic
        private fun decodeString(input: IntArray, length: Int, output: Array<Any?>) {
            val b = BlockCipher()
            val temp = CharArray(4)
            val decoded = CharArray(input.size * 2)

            // Map each key entry through a method resolved at runtime.
            var key = keyTable
            if (key != null) {
                // branchSeed and branchState stay within 0..127 when they start non-negative.
                // Nothing in this function reads them to produce the output.
                val tick = branchSeed + 75
                branchState = tick % 128
                val mapped = IntArray(key.size)
                for (i in key.indices) {
                    val value = key[i]
                    val mappedValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        // The method is resolved once and cached under this key. The second
                        // mapping loop uses the same key, so it normally reuses this entry.
                        var method = ClassResolver.methodCache[1145060368]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ClassResolver.resolveClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 864,
                                34 - TextUtils.indexOf("", '0', 0, 0),
                                (43571 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(15.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1145060368] = method
                        }
                        mappedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Rethrowing the cause means the caller sees the exception thrown by the
                        // invoked method rather than its reflection wrapper.
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedValue
                }
                val nextTick = branchState + 59
                branchSeed = nextTick % 128
                key = mapped
            }
            // keyTable must be set before this call: if it is null this throws
            // NullPointerException. The number of round keys is the length of the first mapped
            // table.
            val keyLength = key!!.size
            val fk = IntArray(keyLength)

            // The round keys come from a second mapping of the key table.
            var source = keyTable
            if (source != null) {
                val mapped = IntArray(source.size)
                for (i in source.indices) {
                    val value = source[i]
                    val mappedValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        var method = ClassResolver.methodCache[1145060368]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val owner = ClassResolver.resolveClass(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 865,
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (43571 - TextUtils.getTrimmedLength("")).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(15.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1145060368] = method
                        }
                        mappedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedValue
                }
                source = mapped
            }
            // Both mapped tables come from keyTable, so they have the same length and this copy
            // fills fk exactly. fk needs at least 18 entries because fk[16] and fk[17] are read
            // below.
            System.arraycopy(source, 0, fk, 0, keyLength)

            // Decipher each 64 bits of the input data.
            b.index = 0
            // Nothing in this loop assigns b.index directly, so the loop only ends if one of the
            // invoked methods advances it. Each block reads input[b.index + 1], so input must have
            // an even size.
            while (b.index < input.size) {

                // Copy the input message into the next block.
                temp[0] = (input[b.index] shr 16).toChar()
                temp[1] = (input[b.index]).toChar()
                temp[2] = (input[b.index + 1] shr 16).toChar()
                temp[3] = (input[b.index + 1]).toChar()
                // Splitting into 16-bit chars and joining them again gives back input[b.index]
                // unchanged. For example, 0x00410042 becomes chars 0x0041 and 0x0042, then
                // 0x00410042 again.
                b.left = (temp[0].code shl 16) + temp[1].code
                b.right = (temp[2].code shl 16) + temp[3].code

                BlockCipher.expandKey(fk)

                // Sixteen rounds; the round output is computed by a method resolved at runtime.
                for (i in 0 until 16) {
                    b.left = b.left xor fk[i]
                    val fl = BlockCipher.transform(b.left)
                    val roundResult: Int
                    try {
                        // The argument order must match the getMethod signature below: the cipher
                        // state at positions 0, 2 and 3, and the transformed int at position 1.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = b
                        args[2] = b
                        args[1] = fl
                        args[0] = b
                        var method = ClassResolver.methodCache[-416496421]
                        if (method == null) {
                            val owner = ClassResolver.resolveClass(
                                TextUtils.indexOf("", '0', 0, 0) + 1536,
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(16.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ClassResolver.methodCache[-416496421] = method
                        }
                        roundResult = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    b.left = b.right
                    b.right = roundResult
                }

                // Swap left and right.
                run {
                    // This swap undoes the exchange made by the last round, so the final key
                    // mixing below is applied to the correct halves.
                    val temp2 = b.left
                    b.left = b.right
                    b.right = temp2
                }

                // Apply the last two round keys.
                b.right = b.right xor fk[16]
                b.left = b.left xor fk[17]
                val dl = b.left
                val dr = b.right
                // ushr here and shr above give the same char, because toChar keeps only the low 16
                // bits.
                temp[0] = (b.left ushr 16).toChar()
                temp[1] = (b.left).toChar()
                temp[2] = (b.right ushr 16).toChar()
                temp[3] = (b.right).toChar()

                BlockCipher.expandKey(fk)
                // Each block writes four chars starting at b.index * 2. With two ints per block,
                // consecutive blocks fill decoded without gaps.
                decoded[b.index * 2] = temp[0]
                decoded[b.index * 2 + 1] = temp[1]
                decoded[b.index * 2 + 2] = temp[2]
                decoded[b.index * 2 + 3] = temp[3]

                // Per-block step on the cipher state, resolved at runtime.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = b
                    args[0] = b
                    var method = ClassResolver.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            ExpandableListView.getPackedPositionType(0L) + 1925,
                            View.resolveSizeAndState(0, 0, 0) + 36,
                            (Color.blue(0) + 13116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeChars(17.toShort(), 0.toByte(), 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val tick = branchSeed + 63
                branchState = tick % 128
            }
            // length must not exceed input.size * 2. Chars past length are dropped.
            val decodedString = String(decoded, 0, length)
            output[0] = decodedString
        }
    }
}
