/*
 * Runs a background check that reads two input values, checks that client identifiers are present,
 * and then asks a TokenRepersoManager to re-personalize with those values. The input keys and log
 * text come from decryptString, which runs a left/right block routine over packed int pairs. Its
 * key conversion and round steps are static methods that ReflectionCache loads and caches under
 * integer ids, with member names built by buildName from nameTable. Companion counters are updated
 * as each method runs, and the parity of their sums decides several returns and throws.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.reperso.TokenRepersoManager
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.lang.reflect.Method

/**
 * Extends DeviceProfileWorker and overrides only checkAccessValid; all other worker behaviour
 * comes from the superclass.
 */
internal class PayInStoreWorker(context: Context, params: WorkerParameters) : DeviceProfileWorker(context, params) {

    /**
     * Returns false when the first input is absent or the default client id is empty. When the
     * second input is absent or the VtsTokenManager client id is empty, the result follows counter
     * parity rather than any check. Otherwise it returns whatever requestReperso returns.
     */
    override suspend fun checkAccessValid(): Boolean {
        val tag = TAG
        // Converting zero quarter-seconds gives 0.0, so the sign expression below adds 0 and
        // logLength is 23.
        val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val logLength = (if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1) + 23
        val logText = arrayOfNulls<Any>(1)
        // With an empty data array decryptString returns before outputLength is used, so the
        // length only matters for non-empty data.
        decryptString(intArrayOf(), logLength, logText)
        ConsoleLogger.logInfo(tag, (logText[0] as String).intern())

        // compareTo yields -1, 0 or 1, so this key length is 33, 34 or 35 depending on the
        // timeout's sign.
        val firstKeyLength = 34 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
        val firstKey = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), firstKeyLength, firstKey)
        // A missing first input ends the check with false before any client id is looked at.
        val firstInput = inputData.getString((firstKey[0] as String).intern()) ?: return false

        // For any pressed-state duration below 65536 the shift gives 0, so the length is 28.
        val secondKeyLength = 28 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val secondKey = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), secondKeyLength, secondKey)
        val secondInput = inputData.getString((secondKey[0] as String).intern())
        if (secondInput == null) {
            // The result depends only on flowCounter: flowCounter 1 gives step 8, which is even,
            // so true; flowCounter 0 gives 7, so false.
            val step = flowCounter + 7
            flowParity = step % 128
            return step % 2 == 0
        }

        // An empty client id also makes the result parity-based, and an even check throws
        // NullPointerException instead of returning. For example, flowCounter 1 gives step 98
        // (result true) and check 96, which throws.
        if (VtsTokenManager.getClientId().isEmpty()) {
            val step = flowCounter + 97
            flowParity = step % 128
            val result = step % 2 == 0
            val check = flowCounter + 95
            flowParity = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        // Only a non-empty default client id leads to the request, which receives the two inputs
        // in the order they were read.
        if (CryptoClientRegistry.getDefaultClientId().length > 0) {
            val step = flowParity + 113
            flowCounter = step % 128
            return TokenRepersoManager().requestReperso(firstInput, secondInput)
        }
        return false
    }

    companion object {

        /**
         * Byte steps that buildName adds between name bytes; set by initNameTable.
         */
        private var nameTable: ByteArray? = null
        /**
         * buildName uses only the low four bits: 50 and 0xf is 2.
         */
        private var nameSeed: Int = 0
        /**
         * Packed key words; decryptString passes each through a reflective call before using it.
         */
        private var keySchedule: IntArray? = null
        /**
         * stringCounter and stringParity are written alternately by decryptString, each kept in
         * 0..127 by the modulo.
         */
        private var stringCounter: Int = 0
        private var stringParity: Int = 1
        /**
         * flowCounter and flowParity are shared by checkAccessValid, tag and the initializer; the
         * parity of their sums picks branches.
         */
        private var flowCounter: Int = 0
        private var flowParity: Int = 1
        private val TAG: String

        /**
         * initNameTable and initKeySchedule must run before any decryptString or buildName call,
         * since both read the fields these set; the AudioTrack and View results are discarded.
         */
        init {
            initNameTable()
            initKeySchedule()
            AudioTrack.getMaxVolume()
            View.combineMeasuredStates(0, 0)
            TAG = ""
            val step = flowCounter + 55
            flowParity = step % 128
        }

        /**
         * Returns TAG only when flowParity + 11 is even, and otherwise throws
         * NullPointerException. For example, flowParity 1 gives 12 and returns, while 0 gives 11
         * and throws. flowCounter is updated before the check and flowParity only on the returning
         * path.
         */
        @JvmStatic
        fun tag(): String {
            val step = flowParity + 11
            var counter = step % 128
            flowCounter = counter
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val value = TAG
            counter += 69
            flowParity = counter % 128
            return value
        }

        // Decrypts a block-enciphered string; the key schedule and cipher steps are resolved by reflection.
        private fun decryptString(data: IntArray, outputLength: Int, out: Array<Any?>) {
            // Empty data returns at once, so keySchedule is not read and outputLength is not
            // applied.
            if (data.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each int carries two 16-bit chars, so n ints give 2n chars. Each block reads two
            // ints, so data needs an even size.
            val result = CharArray(data.size * 2)
            var keys = keySchedule
            // Each packed key word is replaced by the Int returned from the static method cached
            // under 1145060368. On the first miss that method is found by loading a class through
            // ReflectionCache and naming it with buildName, then stored for reuse.
            if (keys != null) {
                val step = stringCounter + 87
                stringParity = step % 128
                val size = keys.size
                val unpacked = IntArray(size)
                for (index in 0 until size) {
                    val inner = stringParity + 25
                    stringCounter = inner % 128
                    val packed = keys[index]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(packed)
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                865 - (ViewConfiguration.getScrollBarSize() shr 8),
                                KeyEvent.getDeadChar(0, 0) + 35,
                                (TextUtils.indexOf("", '0', 0, 0) + 43572).toChar()
                            ) as Class<*>
                            // With nameSeed 50 this gives offset 2, start -1 and count 0, so
                            // buildName produces a one-character name without reading nameTable.
                            val first = (nameSeed and 0xf).toByte()
                            val second = (first - 3).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        // When the failure has a cause, such as an exception raised inside the
                        // invoked method, that cause is thrown instead of the wrapper.
                        throw error.cause ?: error
                    }
                    unpacked[index] = value
                }
                // This converted array only supplies keyCount; the round keys come from the second
                // conversion below.
                keys = unpacked
            }
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // keySchedule is converted a second time with the same cached method, and these
            // results are copied into roundKeys.
            var source = keySchedule
            if (source != null) {
                val step = stringParity + 47
                stringCounter = step % 128
                val size = source.size
                val unpacked = IntArray(size)
                for (index in 0 until size) {
                    val packed = source[index]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(packed)
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                SystemClock.elapsedRealtime().compareTo(0L) + 864,
                                KeyEvent.keyCodeFromString("") + 35,
                                (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 43572).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 0xf).toByte()
                            val second = (first - 3).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    unpacked[index] = value
                }
                source = unpacked
            }
            // roundKeys needs at least 18 entries: the rounds read indices 0 to 15 and the final
            // step reads 16 and 17.
            System.arraycopy(source, 0, roundKeys, 0, keyCount)
            // Nothing in this loop assigns cipher.index except possibly the reflective call at its
            // end, which receives cipher.
            cipher.index = 0
            val step = stringCounter + 101
            stringParity = step % 128
            while (cipher.index < data.size) {
                // The two ints at the current index are split into four 16-bit chars and rejoined
                // into the 32-bit left and right halves.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // reorderKeys runs on the same array before the rounds and again after them, so
                // each block starts from the order that pair of calls leaves.
                BlockCipher.reorderKeys(roundKeys)
                var round = 0
                // stringParity stays fixed inside this loop, so the branch is the same every
                // round. An odd check runs one round and exits, because round jumps from 0 to 36,
                // while an even check runs all 16 rounds.
                while (round < 16) {
                    val check = stringParity + 13
                    stringCounter = check % 128
                    // Each round XORs the left half with its round key and mixes it through
                    // roundFunction. It then passes cipher and the mixed value to the method
                    // cached under -416496421. That result becomes the new right half, and the old
                    // right half moves to the left.
                    if (check % 2 != 0) {
                        cipher.left = cipher.left xor roundKeys[round]
                        val mixed = BlockCipher.roundFunction(cipher.left)
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                            var method = ReflectionCache.methods.get(-416496421)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1534 - TextUtils.lastIndexOf("", '0', 0),
                                    34 - TextUtils.lastIndexOf("", '0', 0),
                                    (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toChar()
                                ) as Class<*>
                                // Offset 1, start -1 and count 0 again give a one-character name,
                                // this time independent of nameSeed.
                                val first: Byte = 1
                                val second = (-first).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-416496421, method)
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        cipher.left = cipher.right
                        cipher.right = value
                        round += 36
                        continue
                    }
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                        var method = ReflectionCache.methods.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 1535,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                Color.green(0).toChar()
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (-first).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-416496421, method)
                        }
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    cipher.left = cipher.right
                    cipher.right = value
                    round++
                }
                // After the rounds the halves are swapped back and XORed with round keys 16 and
                // 17, then split into four chars.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reorderKeys(roundKeys)
                // The output offset is twice the input index, matching two chars per int.
                result[cipher.index * 2] = block[0]
                result[cipher.index * 2 + 1] = block[1]
                result[cipher.index * 2 + 2] = block[2]
                result[cipher.index * 2 + 3] = block[3]
                try {
                    val args = arrayOf<Any?>(cipher, cipher)
                    var method = ReflectionCache.methods.get(-1097717680)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (Process.myTid() shr 22) + 1925,
                            36 - Color.blue(0),
                            (TextUtils.indexOf("", "", 0) + 13116).toChar()
                        ) as Class<*>
                        // Offset 0, start -1 and count 0 give a one-character name for the
                        // per-block step cached under -1097717680, which takes cipher as both
                        // arguments.
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Only the first outputLength chars are kept, and a length above 2 × data.size throws
            // an index exception.
            out[0] = String(result, 0, outputLength)
        }

        private fun initKeySchedule() {
            keySchedule = intArrayOf()
        }

        // Builds a reflective member name from the name table.
        private fun buildName(offset: Short, start: Short, count: Int, out: Array<Any?>) {
            // Writes count*2+1 bytes. The first is offset + 99, and each later byte adds the table
            // entry at the next position, starting from start + 5. The toByte conversion wraps
            // each sum to eight bits.
            val lastIndex = count * 2
            val table = nameTable
            var value = offset + 99
            var position = start + 4
            val bytes = ByteArray(lastIndex + 1)
            var index: Int
            // A null table adds position to the first byte. The table is read only when more than
            // one byte is needed, so a null table with count above 0 throws NullPointerException.
            if (table == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                // The end check sits between the write and the table read, so count 0 returns
                // after one byte without touching the table.
                if (index == lastIndex) {
                    // each byte widened to a char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += table!![position]
            }
        }

        /**
         * Called first in the companion initializer; seed 50 becomes buildName offset 2 through
         * the low-nibble mask.
         */
        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 50
        }
    }
}
