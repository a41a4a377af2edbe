/*
 * Reports wallet-sync progress for push provisioning: runSuspended logs an analytics event,
 * refreshes the optional session and hands the wallet list, wrapped in a response object, to the
 * handler's delegate. The event's category and name come from decodeString, which derives round
 * keys from the shared cipherKey through a reflectively resolved int method, then runs each pair
 * of input ints through a 16-round Feistel network. Reflected methods are looked up on a cache
 * miss and stored in ReflectionCache.methodCache under fixed integer keys, with their names built
 * by decodeName from nameBytes. The companion's counters are static, so every call updates the
 * same values modulo 128.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse as h
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the session to refresh, which may be null, the handler whose delegate receives progress,
 * and the wallets reported with that progress.
 */
internal class WalletSyncTask(private val session: Refreshable?, private val eventHub: PushProvisioningHandler, private val wallets: MutableList<VPSupportedWallet>) {
    /**
     * Steps run in a fixed order: counter update, analytics log, session refresh, then the
     * progress callback, so the delegate is notified only after refresh returns, and an exception
     * from decoding or refresh skips the callback.
     */
    suspend fun runSuspended(scope: CoroutineScope) {
        // Advances the shared flow counters; with flowStep at 1 this gives 92, stored as 92 % 128
        // = 92 in flowState.
        var step = flowStep + 91
        flowState = step % 128
        val pointLength = PointF.length(0.0f, 0.0f)
        // PointF.length(0, 0) is 0, so the sign expression adds 0 and the requested length is 19
        // characters.
        val eventCategory = decodeString(intArrayOf(), (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 19).intern()
        // The fade duration shifted right by 16 is 0 for any duration below 65536, giving a length
        // of 20.
        val eventName = decodeString(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20).intern()
        // The third argument falls back to an empty string when no card information or brand is
        // stored.
        AnalyticsLogger.logEvent(eventCategory, eventName, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
        session?.refresh()
        eventHub.delegate.onProgress(eventHub, h(wallets))
        step = flowState + 107
        flowStep = step % 128
    }

    companion object {
        private var cipherState: Int = 0
        private var cipherStep: Int = 1
        private var flowState: Int = 0
        private var flowStep: Int = 1
        /**
         * Input to both key passes in decodeString; its size fixes the round-key count, and
         * decoding non-empty data reads keys[0] through keys[17].
         */
        private var cipherKey: IntArray = intArrayOf()
        private var nameBytes: ByteArray? = byteArrayOf()

        /**
         * Decodes length characters from data, which holds two 16-bit characters per int and is
         * read two ints per block.
         */
        private fun decodeString(data: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            var key = cipherKey
            var step = cipherStep + 107
            cipherState = step % 128
            val convertedLength = key.size
            val converted = IntArray(convertedLength)
            var position = if (step % 2 != 0) 1 else 0
            while (position < convertedLength) {
                val value = key[position]
                converted[position] = try {
                    // The conversion method is resolved once and cached under 1145060368, so both
                    // key passes reuse the same Method after the first lookup.
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        // Empty-string searches return -1 and the shifts yield 0, so these
                        // arguments come to 865, 35 and char 43571, the same values the second
                        // pass computes.
                        val cls = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0) + 866,
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                            (43571 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()) as Class<*>
                        method = cls.getMethod(decodeName(0, -1, 2), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException; rethrowing the
                    // cause surfaces the original exception to the caller.
                    throw e.cause ?: e
                }
                position++
            }
            key = converted

            val keys = IntArray(key.size)
            var source = cipherKey
            step = cipherStep + 117
            cipherState = step % 128
            val sourceLength = source.size
            val convertedSource = IntArray(sourceLength)
            var sourceIndex = 0
            while (sourceIndex < sourceLength) {
                val value = source[sourceIndex]
                convertedSource[sourceIndex] = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(865 - View.MeasureSpec.getSize(0),
                            TextUtils.lastIndexOf("", '0') + 36,
                            (43570 - TextUtils.lastIndexOf("", '0', 0)).toChar()) as Class<*>
                        method = cls.getMethod(decodeName(0, -1, 2), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                sourceIndex++
                step = cipherState + 79
                cipherStep = step % 128
            }
            source = convertedSource
            // Both arrays come from cipherKey, so key.size equals the source length and the copy
            // covers every converted entry.
            System.arraycopy(source, 0, keys, 0, key.size)

            // Nothing in this loop body advances state.index apart from what the reflective call
            // on state does.
            state.index = 0
            while (state.index < data.size) {
                // Each int splits into its high and low 16 bits; for data[i] = 0x00410042 the
                // chars are 0x0041 and 0x0042, and recombining them restores 0x00410042 as
                // state.left.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipher.reverseKeys(keys)
                // Each round mixes left with its round key, passes the round-function output to
                // the reflective combine, and rotates the halves so the combined value becomes the
                // new right.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val classId = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1535
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.loadClass(classId,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                            // The combine receives state three times plus the mixed value and
                            // returns the new right half; it is cached under -416496421.
                            method = cls.getMethod(decodeName(0, -1, 1), Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Undoes the last round's rotation before the final two keys are applied to the
                // halves.
                run {
                    val t = state.left
                    state.left = state.right
                    state.right = t
                }
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr keeps the top half unsigned before the char conversion, so negative words
                // split into the same two 16-bit chars as positive ones.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseKeys(keys)
                // The four chars land at state.index * 2 onward, so a block starting at int index
                // 2 fills chars 4 to 7.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // post-block step on the cipher state, resolved reflectively
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        // complexToFraction of zero is 0 and a touch slop below 256 shifts to 0,
                        // giving class arguments 1925 and 36.
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1925
                        val classSize = (ViewConfiguration.getWindowTouchSlop() shr 8) + 36
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionCache.loadClass(classId, classSize,
                            (13117 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                        method = cls.getMethod(decodeName(0, -1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                step = cipherStep + 67
                cipherState = step % 128
            }
            // Only the first length chars are returned, so trailing chars of the last block are
            // dropped; length must not exceed data.size * 2.
            val result = String(chars, 0, length)
            step = cipherState + 11
            cipherStep = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        /**
         * Builds count * 2 + 1 bytes as a running sum: the first is seed + 99, and each later one
         * adds the next nameBytes entry.
         */
        private fun decodeName(count: Int, offset: Byte, seed: Short): String {
            val size = count * 2 + 1
            val source = nameBytes
            // position is advanced before each read, so with offset -1 the first read is
            // nameBytes[4].
            var position = offset + 4
            var value = seed + 99
            val result = ByteArray(size)
            var index = 0
            // When nameBytes is null the first byte is position + size instead of the seed value.
            if (source == null) {
                value = position + size
            }
            while (true) {
                // toByte keeps the low 8 bits, so a running sum of 300 stores 44.
                result[index] = value.toByte()
                index++
                position++
                if (index == size) {
                    // each byte becomes the char of the same unsigned value
                    return String(result, Charsets.ISO_8859_1)
                }
                // Bytes are signed, so entries above 127 lower the sum; with count 0 this line
                // never runs because the single byte returns first.
                value = source!![position] + value
            }
        }
    }

}
