/*
 * Runs as a background job that looks for a provision token and a PAN GUID in its input data and,
 * when both are present, passes them to ProvisionFinalizer and returns its result.
 * checkAccessValid logs a start message, registers a replenish tracking event through
 * getAccessToken, then reads the two input values under key names produced at run time by
 * decodeString. The companion holds shared static state: the log tag, two pairs of step counters
 * that several methods advance modulo 128, and the key words and name bytes read by decodeString
 * and decodeName. decodeString runs a 16-round block routine over packed int words and looks up
 * its helper methods by reflection, caching each in ReflectionCache.methodCache under a fixed
 * integer id.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.work.WorkerParameters
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.event.ReplenishEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reperso.ProvisionFinalizer
import java.lang.reflect.Method

/**
 * Reads a new provision token and a PAN GUID from the input data and finishes provisioning with them.
 */
class TokenProvisionWorker(context: Context, workerParameters: WorkerParameters) : DeviceProfileWorker(context, workerParameters) {
    /**
     * Returns true only when ProvisionFinalizer.finishProvisioning succeeds with both input
     * values; a missing token or a missing GUID returns false without calling it. The tracking
     * event is registered before either input is read, so it is sent even when the work ends with
     * false.
     */
    override suspend fun checkAccessValid(): Boolean {
        // The remainder keeps the counter in 0..127; the counter updates in this method do not
        // change what it returns.
        val step = callStepResult + 3
        callStep = step % 128
        val tag = storedValue
        val messageOut = arrayOfNulls<Any>(1)
        // decodeString writes its result into slot 0 of a one-slot array, and the string is
        // interned before use; the same pattern yields both input key names below.
        decodeString(intArrayOf(), 13 - (ViewConfiguration.getScrollBarSize() shr 8), messageOut)
        ConsoleLogger.logInfo(tag, (messageOut[0] as String).intern());

        getAccessToken();

        val tokenKeyOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), (Process.myPid() shr 22) + 17, tokenKeyOut)
        // getString returns null when the key is absent, and that null is the only failure the
        // next check handles.
        val newProvisionToken = this.inputData.getString((tokenKeyOut[0] as String).intern());
        if (newProvisionToken == null) {
            val nullStep = callStepResult + 93
            callStep = nullStep % 128
            // Both parities return false, so a missing token always ends the work unsuccessfully.
            if (nullStep % 2 != 0) {
                return false;
            }
            return false;
        } else {
            val guidKeyOut = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), ImageFormat.getBitsPerPixel(0) + 8, guidKeyOut)
            val panGuid =
                this.inputData.getString((guidKeyOut[0] as String).intern());
            // The token was found but the GUID was not; the work still ends with false and nothing
            // is finalized.
            if (panGuid == null) {
                val guidStep = callStepResult + 117
                callStep = guidStep % 128
                return false;
            }

            // Only the GUID value reaches the log; the token is replaced by a fixed placeholder in
            // the message.
            ConsoleLogger.logLong(
                tag,
                "panGuid inputData: " + panGuid + " \n newProvisionToken inputData: [redacted]"
            );

            // The finisher's Boolean is returned as is, so its success or failure becomes the
            // result of this check.
            return ProvisionFinalizer.finishProvisioning(newProvisionToken, panGuid);
        }
    }

    /**
     * Builds a tracking event for the replenish flow with the scheduler-request label and
     * registers it on SessionHolder inside a ReplenishEvent. It returns nothing; apart from the
     * counter update, the registration is its only effect.
     */
    private fun getAccessToken() {
        val trackingEvent = TrackingEvent.Builder()
        trackingEvent.withFlowName(FlowName.REPLENISH)
        trackingEvent.withEventLabel(EventLabel.REPLENISH_SCHEDULER_REQUEST)
        SessionHolder.register(ReplenishEvent(trackingEvent.build()))
        val step = callStepResult + 43
        callStep = step % 128
    }
    companion object {
        /** The tag this worker logs under. */
        fun logTag(): String = storedValue

        /**
         * The fully qualified class name is the same for every instance, so it gives a stable name
         * for this kind of work.
         */
        fun workName(): String = TokenProvisionWorker::class.java.name

        /**
         * These initializers run in declaration order before the init block, which then overwrites
         * nameBytes, keyWords and the counters.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Source words for decodeString; each word is passed through the reflectively resolved
         * method before use, and the decoded array sets the size of the round-key buffer.
         */
        private var keyWords: IntArray? = null
        /**
         * Counter pair advanced by decodeString; each update takes the previous value plus a
         * constant, modulo 128.
         */
        private var cipherStep: Int = 0
        private var cipherStepResult: Int = 0
        private var callStep: Int = 0
        private var callStepResult: Int = 0
        /**
         * Assigned once in the init block and returned unchanged by both logTag and
         * getStoredValue.
         */
        private val storedValue: String

        /**
         * The name bytes must be set before anything calls decodeName, and the key words before
         * anything calls decodeString; both are done here before storedValue is assigned.
         */
        init {
            initNameBytes();
            cipherStep = 0;
            cipherStepResult = 1;
            callStep = 0;
            callStepResult = 1;
            initKeyWords();
            storedValue = ""
            val step = callStep + 89
            callStepResult = step % 128
        }

        /**
         * Returns the same value as logTag, but also advances the call counters on the way.
         */
        fun getStoredValue(): String
        {
            val step = callStepResult + 109
            callStep = step % 128
            val s: String = storedValue
            val next = callStep + 21
            callStepResult = next % 128
            return s
        }

        // Decrypts the encoded words block by block and stores the first `length` chars in out[0].
        private fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>)
        {
            // Empty input returns at once, before any key decoding or reflection, so no
            // BlockCipher is created.
            if (encoded.isEmpty()) { out[0] = ""; return }
            val blockCipher = BlockCipher()
            val data = CharArray(4)
            // Each int word yields two chars, so length must be at most encoded.size * 2 or the
            // final String constructor throws.
            val result = CharArray(encoded.size * 2)
            var keys: IntArray? = keyWords
            // keyWords is non-null after companion init, so the key words are always decoded here
            // into a new array.
            if (keys != null) {
                val step = cipherStep + 51
                cipherStepResult = step % 128
                val keyCount: Int
                val decodedKeys: IntArray
                var index: Int
                if (step % 2 == 0) {
                    keyCount = keys.size
                    decodedKeys = IntArray(keyCount)
                    index = 1
                } else {
                    keyCount = keys.size
                    decodedKeys = IntArray(keyCount)
                    index = 0
                }
                while (index < keyCount) {
                    val loopStep = cipherStep + 61
                    cipherStepResult = loopStep % 128
                    if (loopStep % 2 == 0) {
                        val word = keys[index]
                        val decoded: Int
                        try {
                            val args = arrayOf<Any?>(word)
                            // The lookup is cached under one id, so the class is resolved and the
                            // method found only on the first miss; later calls reuse the Method.
                            var method = ReflectionCache.methodCache[1145060368]
                            if (method == null) {
                                // These arguments come from platform calls with fixed inputs; at
                                // the later lookup, for example, Color.alpha(0) and Color.red(0)
                                // are 0, giving 35 and the char 43571.
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 865,
                                    34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 43571).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1145060368, method)
                            }
                            // The null receiver means the resolved method is invoked as a static
                            // method taking one int.
                            decoded = (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            // Method.invoke wraps failures from the target in
                            // InvocationTargetException; rethrowing the cause lets callers see the
                            // original exception.
                            throw thrown.cause ?: thrown
                        }
                        decodedKeys[index] = decoded
                        index /= 0
                        continue
                    }
                    val word = keys[index]
                    val decoded: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val classId = (Process.myTid() shr 22) + 865
                            val nameLength = 35 - (Process.myPid() shr 22)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.resolveClass(
                                classId,
                                nameLength,
                                ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 43572).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        decoded = (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    decodedKeys[index] = decoded
                    index++
                }
                keys = decodedKeys
            }
            // keys holds the decoded key words here, and its size sets the size of the round-key
            // buffer.
            val keyLength = keys!!.size
            val padBuf = IntArray(keyLength)
            // The key words are decoded a second time into a separate array; both arrays come from
            // keyWords, so they have the same size and the copy of keyLength entries below fits.
            var sourceKeys: IntArray? = keyWords
            if (sourceKeys != null) {
                val sourceCount = sourceKeys.size
                val decodedSource = IntArray(sourceCount)
                for (index in 0 until sourceCount) {
                    val word = sourceKeys[index]
                    val decoded: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 865,
                                Color.alpha(0) + 35,
                                (Color.red(0) + 43571).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        decoded = (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    decodedSource[index] = decoded
                }
                sourceKeys = decodedSource
            }
            // The rounds read padBuf[0] through padBuf[17], so the key words must give at least 18
            // entries.
            System.arraycopy(sourceKeys, 0, padBuf, 0, keyLength)
            blockCipher.index = 0
            // Each block uses two int words, at index and index + 1, so encoded must hold an even
            // number of words. In the shown code, only the reflective call at the end of the body
            // can change blockCipher.index.
            while (blockCipher.index < encoded.size) {
                // Splitting each word into high and low 16-bit halves and joining them again gives
                // back the same int: for example, 0x00010002 becomes the chars 1 and 2, and (1 shl
                // 16) + 2 restores 0x00010002.
                data[0] = (encoded[blockCipher.index] shr 16).toChar()
                data[1] = encoded[blockCipher.index].toChar()
                data[2] = (encoded[blockCipher.index + 1] shr 16).toChar()
                data[3] = encoded[blockCipher.index + 1].toChar()
                blockCipher.left = (data[0].code shl 16) + data[1].code
                blockCipher.right = (data[2].code shl 16) + data[3].code
                // CipherRound runs on padBuf before the rounds and again after the output chars
                // are taken, so any change it makes to the buffer carries into the next block.
                BlockCipher.CipherRound(padBuf)
                var i = 0
                // Each round XORs the left half with padBuf[i] and applies CipherValue to it. A
                // reflective call then combines that value with the cipher state to give the new
                // right half, and the old right half moves to the left.
                while (i < 16) {
                    val step = cipherStep + 51
                    cipherStepResult = step % 128
                    if (step % 2 == 0) {
                        blockCipher.left = blockCipher.left xor padBuf[i]
                        val cipherValue = BlockCipher.CipherValue(blockCipher.left)
                        val right: Int
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = blockCipher
                            args[2] = blockCipher
                            args[1] = cipherValue
                            args[0] = blockCipher
                            var method = ReflectionCache.methodCache[-416496421]
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    1535 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                                    (Process.myTid() shr 22).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-416496421, method)
                            }
                            right = (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        blockCipher.left = blockCipher.right
                        blockCipher.right = right
                        i += 59
                        continue
                    }
                    blockCipher.left = blockCipher.left xor padBuf[i]
                    val cipherValue = BlockCipher.CipherValue(blockCipher.left)
                    val right: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = blockCipher
                        args[2] = blockCipher
                        args[1] = cipherValue
                        args[0] = blockCipher
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                View.combineMeasuredStates(0, 0) + 1535,
                                Color.argb(0, 0, 0, 0) + 35,
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameOut)
                            method = owner.getMethod(
                                nameOut[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        right = (method as Method).invoke(null, *args) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    blockCipher.left = blockCipher.right
                    blockCipher.right = right
                    ++i
                }

                // Swapping the halves back after the last round, then XORing them with entries 16
                // and 17, completes the block.
                val i2 = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = i2

                blockCipher.right = blockCipher.right xor padBuf[0x10]
                blockCipher.left = blockCipher.left xor padBuf[0x11]

                // ushr splits each half into two 16-bit chars, so one block gives four chars,
                // stored at index * 2 through index * 2 + 3.
                data[0] = (blockCipher.left ushr 16).toChar()
                data[1] = blockCipher.left.toChar()
                data[2] = (blockCipher.right ushr 16).toChar()
                data[3] = blockCipher.right.toChar()
                BlockCipher.CipherRound(padBuf)
                result[blockCipher.index * 2] = data[0]
                result[blockCipher.index * 2 + 1] = data[1]
                result[blockCipher.index * 2 + 2] = data[2]
                result[blockCipher.index * 2 + 3] = data[3]
                // The per-block step receives the cipher state in both argument slots. Its method
                // is cached under its own id, separate from the key and round methods.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = blockCipher
                    args[0] = blockCipher
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val classId = 1925 - TextUtils.indexOf("", "")
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 36,
                            (13116 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // Only the first length chars are kept, and any further chars decoded from the last
            // block are dropped.
            out[0] = String(result, 0, length)
        }

        /**
         * The key words start as an empty array, which is the array decodeString decodes and
         * copies into its round-key buffer.
         */
        private fun initKeyWords() {
            keyWords = IntArray(0)
        }

        // Builds a reflective method name from the name bytes and stores it in out[0].
        private fun decodeName(first: Byte, second: Int, third: Int, out: Array<Any?>) {
            // With second 0, index starts at 4, the first byte is 101 - third, and length is 1 - 4
            // * first. Every call in this file passes first 0 and second 0, so length is 1, and
            // the loop stores that single byte and returns before any byte of nameBytes is read.
            var index = 4 - second * 3
            val bytes = nameBytes
            var value = 101 - third
            val length = 1 - first * 4
            val result = ByteArray(length)
            var position: Int
            // initNameBytes sets nameBytes to a non-null array during companion init, so this
            // branch, which shifts value by index and advances index, runs only if the bytes are
            // absent.
            if (bytes == null) {
                var next = index
                next++
                position = 0
                value = index + value
                index = next
            } else {
                position = 0
            }
            // Each pass stores the running value and then adds the next source byte to it, so each
            // output byte is the sum of the starting value and the bytes read so far.
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // This String constructor uses 0 as the high byte of every char, so each char
                    // takes the unsigned value of its byte.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                val current = bytes!![index]
                index++
                position = next
                value = current + value
            }
        }

        /**
         * Called from the companion init block before anything calls decodeName, so decodeName
         * finds nameBytes already set.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 53
        }
    }
}
