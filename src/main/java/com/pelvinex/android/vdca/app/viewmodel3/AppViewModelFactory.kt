/*
 * Supplies ViewModel instances to the lifecycle framework. create compares the requested class
 * against two card-details view models and builds the match with the stored Application, passing
 * mode only to CardDetailsViewModel. Any other class gets an IllegalArgumentException whose
 * message comes from decryptString. decryptString runs sixteen Feistel rounds over pairs of ints.
 * It resolves its key transform, mixing step and block advance by reflection and caches each in
 * ReflectionCache under a fixed integer key, taking the method names from decodeString. All
 * companion state is shared by every factory and is set once by the init block.
 */
package com.pelvinex.android.vdca.app.viewmodel3

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.carddetails2.CardDetailsViewModel
import com.pelvinex.android.vdca.app.carddetails2.CardDetailsViewModel2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

/**
 * Extends AndroidViewModelFactory so the Application also reaches the superclass. create handles
 * every class itself and never calls super.
 */
class AppViewModelFactory(private val application: Application, private val mode: Int = 0) :
        ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * Companion fields are static, so the counters, seeds and key arrays are one copy shared by
     * all factory instances and all calls.
     */
    companion object {
        /**
         * Source bytes for decodeString's running sums, set by initKeyBytes.
         */
        private var keyBytes: ByteArray? = null
        private var keyBase = 0
        private var decryptCounter = 0
        private var decryptSeed = 1
        private var createCounter = 0
        private var createSeed = 1
        /**
         * Keys for decryptString; its size sets how many round keys are copied. The rounds read
         * roundKeys[0] through roundKeys[17], so at least 18 entries are needed.
         */
        private var keyValues: IntArray? = intArrayOf()

        /**
         * Runs when the companion is first loaded, before any call can reach decodeString.
         */
        init {
            initKeyBytes()
        }

        // Feistel decryption of [values]; the first [length] chars end up in result[0].
        private fun decryptString(values: IntArray, length: Int, result: Array<Any?>) {
            val zero = 2 % 2
            val bc = BlockCipher()
            val encryptBlock = CharArray(4)
            // Two chars per input int, so each pair of ints fills four chars; length must not
            // exceed values.size * 2.
            val decryptBlock = CharArray(values.size * 2)
            var keys = keyValues
            // This first pass maps every key through the reflective transform, and only its size
            // is used later as keyCount. keyValues must therefore be non-null by the time of the
            // !! below.
            if (keys != null) {
                val intKeys = IntArray(keys.size)
                for (i in keys.indices) {
                    val key = keys[i]
                    intKeys[i] = try {
                        // The key transform is resolved reflectively once and cached.
                        var method = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val classIndex = Color.blue(0) + 865
                            val classLength = 35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val clazz = ReflectionCache.loadClass(classIndex, classLength,
                                    (43572 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()) as Class<*>
                            val seedByte: Byte = 0
                            val offsetByte = (seedByte - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            // With offset 0 the span is 0, so decodeString returns a single-byte
                            // name without reading keyBytes.
                            decodeString(seedByte.toInt(), offsetByte, (offsetByte + 1).toByte().toShort(), nameHolder)
                            method = clazz.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Reflective calls wrap exceptions thrown by the target; rethrowing the
                        // cause lets callers see the original exception rather than the wrapper.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                keys = intKeys
            }
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var sourceKeys = keyValues
            if (sourceKeys != null) {
                // The parity of decryptSeed + 75 picks the first index converted. With decryptSeed
                // 1 the stamp is 76, which is even, so conversion starts at 0 and every key is
                // transformed. An odd stamp would leave convertedKeys[0] at 0.
                val stamp = decryptSeed + 75
                decryptCounter = stamp % 128
                val convertedKeys: IntArray
                var start: Int
                val count: Int
                if (stamp % 2 != 0) {
                    count = sourceKeys.size
                    convertedKeys = IntArray(count)
                    start = 1
                } else {
                    count = sourceKeys.size
                    convertedKeys = IntArray(count)
                    start = 0
                }
                while (start < count) {
                    // Only decryptCounter changes here; the loop's result does not depend on these
                    // values.
                    val loopStamp = decryptSeed + 57
                    decryptCounter = loopStamp % 128
                    val loopParity = loopStamp % 2
                    val key = sourceKeys[start]
                    convertedKeys[start] = try {
                        var method = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(865 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    -16777181 - Color.rgb(0, 0, 0),
                                    (TextUtils.lastIndexOf("", '0', 0) + 43572).toChar()) as Class<*>
                            val seedByte: Byte = 0
                            val offsetByte = (seedByte - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeString(seedByte.toInt(), offsetByte, (offsetByte + 1).toByte().toShort(), nameHolder)
                            method = clazz.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    start++
                }
                sourceKeys = convertedKeys
            }
            // Copies keyCount converted keys into roundKeys, which the rounds then read by index.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            // bc.index is the int offset of the current block. Nothing else in this method changes
            // it, so the reflective call at the bottom of each pass is what lets the loop reach
            // values.size.
            bc.index = 0
            while (true) {
                // For an empty values array the loop body never runs and the result is taken
                // straight from the empty decryptBlock.
                if (bc.index >= values.size) {
                    result[0] = String(decryptBlock, 0, length)
                    return
                }
                // Splits two ints into four 16-bit chars, high half first, then rebuilds L and R
                // as 32-bit values from those halves.
                encryptBlock[0] = (values[bc.index] shr 16).toChar()
                encryptBlock[1] = values[bc.index].toChar()
                encryptBlock[2] = (values[bc.index + 1] shr 16).toChar()
                encryptBlock[3] = values[bc.index + 1].toChar()
                bc.L = (encryptBlock[0].code shl 16) + encryptBlock[1].code
                bc.R = (encryptBlock[2].code shl 16) + encryptBlock[3].code
                BlockCipher.expandKeys(roundKeys)
                // Sixteen rounds. Each one XORs L with roundKeys[i], feeds it through
                // roundFunction and the reflective mixing step, then moves R into L and the mixed
                // value into R.
                for (i in 0..0xf) {
                    bc.L = bc.L xor roundKeys[i]
                    val roundValue = BlockCipher.roundFunction(bc.L)
                    val mixed = try {
                        var method = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(1535 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    Gravity.getAbsoluteGravity(0, 0).toChar()) as Class<*>
                            val seedByte: Byte = 1
                            val offsetByte = (-seedByte).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            // As above, offset 0 gives a one-byte method name.
                            decodeString(seedByte.toInt(), offsetByte, (offsetByte + 1).toByte().toShort(), nameHolder)
                            method = clazz.getMethod(nameHolder[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, bc, roundValue, bc, bc) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    bc.L = bc.R
                    bc.R = mixed
                }
                // Undoes the swap from the final round, then XORs in roundKeys[16] and
                // roundKeys[17] as the closing key step.
                val swap = bc.L
                bc.L = bc.R
                bc.R = swap
                bc.R = bc.R xor roundKeys[16]
                bc.L = bc.L xor roundKeys[17]
                val encryptValL = bc.L
                val encryptValR = bc.R
                // ushr keeps the high halves free of sign bits before they become chars.
                encryptBlock[0] = (bc.L ushr 16).toChar()
                encryptBlock[1] = bc.L.toChar()
                encryptBlock[2] = (bc.R ushr 16).toChar()
                encryptBlock[3] = bc.R.toChar()
                BlockCipher.expandKeys(roundKeys)
                // Writes the four chars at bc.index * 2. Blocks of two ints therefore land on
                // non-overlapping four-char spans.
                decryptBlock[bc.index * 2] = encryptBlock[0]
                decryptBlock[bc.index * 2 + 1] = encryptBlock[1]
                decryptBlock[bc.index * 2 + 2] = encryptBlock[2]
                decryptBlock[bc.index * 2 + 3] = encryptBlock[3]
                // Advances the block cipher state to the next block.
                try {
                    var method = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val classIndex = 1924 - TextUtils.indexOf("", '0', 0, 0)
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val clazz = ReflectionCache.loadClass(classIndex,
                                36 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                (13116 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                        val seedByte: Byte = 2
                        val offsetByte = (seedByte - 3).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeString(seedByte.toInt(), offsetByte, (offsetByte + 1).toByte().toShort(), nameHolder)
                        method = clazz.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, bc, bc)
                } catch (e: Throwable) {
                    // Same unwrapping of the reflective target's exception as in the calls above.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
        }

        // Builds a string from running sums over keyBytes and stores it in result[0].
        private fun decodeString(mKey: Int, length: Byte, offset: Short, result: Array<Any?>) {
            // The output is 1 - span bytes long and the loop ends at i == -span. The first byte is
            // 101 - mKey, and each later byte adds keyBytes at cursor, which starts at length + 5.
            // For example, length -1 and offset 0 give one byte and no read from keyBytes.
            val span = offset * 2
            var current = 101 - mKey
            val source = keyBytes
            var cursor = length + 4
            val decoded = ByteArray(1 - span)
            val last = 0 - span
            var i: Int
            // When keyBytes is null, cursor is folded into the starting value before the first
            // byte is written.
            if (source == null) {
                current += cursor
                i = 0
            } else {
                i = 0
            }
            while (true) {
                decoded[i] = current.toByte()
                if (i == last) {
                    result[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                cursor++
                i++
                current = source!![cursor] + current
            }
        }

        /**
         * Sets keyBytes to an empty array and keyBase to 160.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyBase = 160
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val i = 2 % 2
        // With createSeed 1 this gives 62. The parity below does not change which branch is taken.
        createCounter = createSeed + 61
        createCounter = createCounter % 128
        val parity = createCounter % 2
        return when {
            // isAssignableFrom is true when modelClass is this class or one of its supertypes. A
            // request for ViewModel itself therefore matches this first branch.
            modelClass.isAssignableFrom(CardDetailsViewModel2::class.java) -> {
                val model = CardDetailsViewModel2(application)
                // With createSeed 1 this is 68, which is even, so the model is returned. An odd
                // value would throw NullPointerException instead.
                createCounter = createSeed + 67
                createCounter = createCounter % 128
                if (createCounter % 2 != 0) {
                    throw NullPointerException()
                }
                model as T
            }
            // mode is forwarded only to this view model.
            modelClass.isAssignableFrom(CardDetailsViewModel::class.java) -> CardDetailsViewModel(application, mode) as T
            else -> {
                val result = arrayOfNulls<Any>(1)
                // TextUtils.lastIndexOf on an empty string returns -1, so the requested length is
                // 23 chars.
                decryptString(intArrayOf(), TextUtils.lastIndexOf("", '0', 0) + 24, result)
                // The decrypted message is interned before being thrown.
                throw IllegalArgumentException((result[0] as String).intern())
            }
        }
    }
}
