/*
 * Runs a background work pass on top of DeviceProfileWorker and adds follow-up steps when that
 * pass does not succeed: it logs and, if ProvisionDataStore's third flag is set, clears its second
 * flag and sends a log entry through CardFormatter with NotificationHub. The access check logs the
 * current thread and returns whatever TeardownTask().clearSession() reports. Log text is produced
 * at run time by the companion's decode, which transforms a shared key table through a method
 * found by reflection and then runs pairs of Int words through a 16-round Feistel decryption with
 * BlockCipher. Reflected methods are cached in ClassResolver.methodCache, so only the first call
 * for a given cache key pays for the lookup.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cardinfo.CardFormatter
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.reperso.TeardownTask
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import java.lang.reflect.Method

class PaymentWorker(var context: Context, params: WorkerParameters) : DeviceProfileWorker(context, params) {

    private val logTag3 = ""

    override suspend fun doWork(): Result {
        // The base worker does the real work first; everything below only reacts to its result.
        val result = super.doWork()

        // Only failure and retry results enter this block; any other result goes straight to the
        // return.
        if (result == Result.failure() || result == Result.retry()) {
            ConsoleLogger.logLong(
                logTag3,
                decode(
                    intArrayOf(),
                    MotionEvent.axisFromString("") + 27
                ))

            if (ProvisionDataStore.getFlagThree()) {
                // The second flag is cleared before the log entry is sent, so it is already false
                // when CardFormatter.sendLogEntry runs.
                ProvisionDataStore.setFlagTwo(false)
                ConsoleLogger.logLong(
                    decode(
                        intArrayOf(),
                        7 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ),
                    decode(
                        intArrayOf(),
                        80 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ))
                CardFormatter.sendLogEntry(NotificationHub)
            }
        }
        // The base result is handed back unchanged; the extra logging and flag handling never
        // replace it.
        return result
    }

    override suspend fun checkAccessValid(): Boolean {

        ConsoleLogger.logLong(logTag3,
            decode(
                intArrayOf(),
                28 - View.MeasureSpec.getMode(0)
            ))

        ConsoleLogger.logLong(logTag3, "doPaymentWork: run at the thread is " + Thread.currentThread().name)

        // The access decision rests entirely on clearSession; the two log calls above it do not
        // affect the returned value.
        return TeardownTask().clearSession()
    }

    companion object {
        /** Name of the unique work this worker runs under. */
        fun workName(): String = PaymentWorker::class.java.name

        val emptyText: String = ""

        /**
         * Source bytes read by decodeMethodName; it must be filled before any reflective lookup,
         * which the companion init does.
         */
        private lateinit var encodedBytes: ByteArray
        private var encodedLength: Int = 0
        /**
         * Key words that decode transforms and copies into its keystream; its length sets the
         * keystream length.
         */
        private var keyTable: IntArray = intArrayOf()

        /**
         * Runs on first use of the companion, so both tables are filled before decode or
         * decodeMethodName can run.
         */
        init {
            initEncodedBytes()
            initKeyTable()
        }

        private fun initKeyTable() {
            keyTable = intArrayOf()
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedLength = 248;
        }

        // Builds a reflective method name from encodedBytes; each byte is read as a char with a zero high byte.
        private fun decodeMethodName(seed: Byte, half: Byte, start: Byte): String {
            // The name length is 1 - 2 * half, so half must be zero or negative. For example, half
            // 0 gives one character and returns before any source byte is read, while half -1
            // gives three characters.
            var position = start + 4
            val doubled = half * 2
            val source = encodedBytes
            // The first character code is 101 - seed; each later code subtracts the source byte at
            // the advanced position from the previous code.
            var value = 101 - seed
            val nameBytes = ByteArray(1 - doubled)
            val lastIndex = 0 - doubled
            var index = 0
            while (true) {
                nameBytes[index] = value.toByte()
                position++
                if (index == lastIndex) {
                    // Masking with 0xff maps negative bytes to codes 128 to 255 instead of
                    // sign-extended values.
                    return String(CharArray(nameBytes.size) { (nameBytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += -source[position]
            }
        }

        private fun decode(
            dataWords: IntArray, // Input encoded data as an array of Int blocks.
            outputSize: Int // The number of Char characters to generate.
        ): String {
            // Empty input returns at once, so no reflection or key work happens.
            if (dataWords.isEmpty()) return ""
            var outputLength = 4
            var cipherState = BlockCipher()

            var keyMaterial = CharArray(outputLength)
            // Each pair of input words yields four chars, so the output holds two chars per word.
            var decryptedChunk = CharArray(dataWords.size * 2)

            // Each key word is transformed by a method looked up through reflection.
            var transformedKeyTable = keyTable
            val firstPass = IntArray(transformedKeyTable.size)
            for (index in transformedKeyTable.indices) {
                firstPass[index] = try {
                    // The cache key is fixed, so the class and method are resolved once and reused
                    // by both key passes.
                    var method = ClassResolver.methodCache[1145060368]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 865,
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (43570 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameHalf: Byte = nameSeed
                        method = owner.getMethod(
                            decodeMethodName(nameSeed, nameHalf, (nameHalf - 1).toByte()),
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, transformedKeyTable[index]) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps errors in InvocationTargetException; rethrowing the
                    // cause surfaces the original exception.
                    throw e.cause ?: e
                }
            }
            transformedKeyTable = firstPass
            // The keystream length follows the key table length, but its contents come from the
            // second pass below.
            val keystreamSize = transformedKeyTable.size
            val keystream = IntArray(keystreamSize)

            var decodeResult = keyTable
            val secondPass = IntArray(decodeResult.size)
            for (index in decodeResult.indices) {
                secondPass[index] = try {
                    // This shares the cache slot with the first pass, so it normally reuses the
                    // method already found there.
                    var method = ClassResolver.methodCache[1145060368]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            865 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            35 - View.resolveSizeAndState(0, 0, 0),
                            (43571 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameHalf: Byte = nameSeed
                        method = owner.getMethod(
                            decodeMethodName(nameSeed, nameHalf, (nameHalf - 1).toByte()),
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, decodeResult[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            decodeResult = secondPass

            // The second pass becomes the keystream. The rounds below read indexes 0 to 17, so the
            // key table must hold at least 18 words.
            System.arraycopy(decodeResult, 0, keystream, 0, keystreamSize)
            cipherState.i = 0
            // Each block reads words i and i + 1, so dataWords must hold whole pairs.
            while (cipherState.i < dataWords.size) {
                keyMaterial[0] = (dataWords[cipherState.i] shr 16).toChar()
                keyMaterial[1] = (dataWords[cipherState.i] and 65535).toChar()
                keyMaterial[2] = (dataWords[cipherState.i + 1] shr 16).toChar()
                keyMaterial[3] = (dataWords[cipherState.i + 1] and 65535).toChar()
                // Splitting into 16-bit chars and joining again restores each word. For example,
                // 0x00010002 becomes chars 1 and 2, and l comes back as 65538.
                cipherState.l = (keyMaterial[0].code shl 16) + keyMaterial[1].code
                cipherState.r = (keyMaterial[2].code shl 16) + keyMaterial[3].code

                // The keystream is passed to expandKey before the rounds and again after them.
                BlockCipher.expandKey(keystream)

                // Feistel network decryption loop
                for (outerLoop in 0 until 16) {
                    // One round mixes the left half with that round's key word; the reflected call
                    // then combines the state with the mixed value into the new right half.
                    cipherState.l = cipherState.l xor keystream[outerLoop]
                    val mixed = BlockCipher.mix(cipherState.l)
                    val roundResult = try {
                        var method = ClassResolver.methodCache[-416496421]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ClassResolver.resolveClass(
                                1536 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 1
                            val nameHalf = (nameSeed - 1).toByte()
                            method = owner.getMethod(
                                decodeMethodName(nameSeed, nameHalf, (nameHalf - 1).toByte()),
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ClassResolver.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, cipherState, mixed, cipherState, cipherState) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // The halves move one step, so after 16 rounds the last swap has to be undone
                    // below.
                    cipherState.l = cipherState.r
                    cipherState.r = roundResult
                }

                // This undoes the final round's swap, then whitens r with keystream[16] and l with
                // keystream[17].
                val temp = cipherState.l
                cipherState.l = cipherState.r
                cipherState.r = temp
                cipherState.r = cipherState.r xor keystream[16]
                cipherState.l = cipherState.l xor keystream[17]
                var tmpL = cipherState.l
                var tmpR = cipherState.r
                // ushr keeps the top half unsigned; toChar keeps the low 16 bits in either case.
                keyMaterial[0] = cipherState.l.ushr(16).toChar()
                keyMaterial[1] = cipherState.l.and(65535).toChar()
                keyMaterial[2] = cipherState.r.ushr(16).toChar()
                keyMaterial[3] = cipherState.r.and(65535).toChar()
                BlockCipher.expandKey(keystream)

                // Block i covers words i and i + 1, so its chars go to 2i through 2i + 3. For
                // example, i = 2 fills chars 4 to 7.
                decryptedChunk[cipherState.i * 2] = keyMaterial[0]
                decryptedChunk[cipherState.i * 2 + 1] = keyMaterial[1]
                decryptedChunk[cipherState.i * 2 + 2] = keyMaterial[2]
                decryptedChunk[cipherState.i * 2 + 3] = keyMaterial[3]
                try {
                    var method = ClassResolver.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 1925,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 36,
                            (View.resolveSize(0, 0) + 13116).toChar()
                        ) as Class<*>
                        val nameSeed = (-encodedBytes[2]).toByte()
                        val nameHalf = (nameSeed - 2).toByte()
                        method = owner.getMethod(
                            decodeMethodName(nameSeed, nameHalf, (nameHalf - 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipherState, cipherState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // An outputSize larger than twice the word count throws. intern makes equal decoded
            // strings share one instance.
            return String(decryptedChunk, 0, outputSize).intern()

        }
    }
}
