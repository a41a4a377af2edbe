/*
 * Wraps a supported-wallets request and a PushProvisioningHandler. execute logs the request, hands
 * both objects to PushProvisioningHandler.dispatch, then asks the handler to load supported
 * wallets. The companion object keeps private string-rebuilding routines: decodeString turns a
 * slice of cipherChars into a String through three helper methods found by reflection, and
 * decodeName builds the names used in those lookups from nameBytes. Each Method found is stored in
 * ReflectionCache.cache under a fixed integer key, so a lookup runs only when that key is missing.
 * decodeCounter and decodeToggle are companion state shared by every decodeString call and changed
 * by each one.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

internal class SupportedWalletsLambda(private val request: g, private val walletService: PushProvisioningHandler) {

    @Suppress("unused")
    suspend fun execute(scope: CoroutineScope) {

        // The request is logged through its string form before anything is dispatched, so the
        // entry exists even if dispatch or loading throws.
        HttpLogger.log("getSupportedWallets : $request")
        // Dispatch receives the handler and request packed in one array, two fixed integer
        // arguments, and the wall-clock time in milliseconds cut by toInt to its low 32 bits, so
        // that value wraps and can be negative.
        PushProvisioningHandler.dispatch(
            arrayOf<Any?>(walletService, request),
            262062178,
            -262062177,
            System.currentTimeMillis().toInt()
        )

        // Runs only after dispatch returns normally; an exception from dispatch skips the wallet
        // load.
        walletService.loadSupportedWallets(request)
    }

    companion object {
        /**
         * decodeName subtracts these entries one at a time to produce each following byte of a
         * name.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameBase: Int = 144
        /**
         * Set at the start of each decodeString call from decodeToggle and read on every character
         * step.
         */
        private var decodeCounter: Int = 0
        /**
         * Starts at 1 and is rewritten on every character step; its value feeds the branch choice
         * in the next decodeString call.
         */
        private var decodeToggle: Int = 1
        private var cipherChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the third argument of the per-character combining method, so every
         * decoded character depends on it.
         */
        private var initialNanoTime: Long = (-4804622269521091057L)

        // Rebuilds a string of [length] characters from [cipherChars] starting at [offset]; each step runs
        // through methods that are looked up by reflection and kept in ReflectionCache.
        @Suppress("unused")
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Mutable holder for the loop position. It is passed to a reflective helper, and that
            // helper is the only code in the loop that changes index.value, so the loop ends only
            // if the helper advances it.
            val index = IndexHolder()
            // One Long per output character, filled in the first loop and narrowed to chars in the
            // second.
            val values = LongArray(length)
            index.value = 0
            // Worked example from the initial state: decodeToggle 1 gives start 76, so
            // decodeCounter becomes 76.
            val start = decodeToggle + 75
            decodeCounter = start % 128
            while (index.value < length) {
                // decodeCounter does not change inside the loop, so step and the branch are the
                // same for every character of one call. Continuing the example, 76 + 57 = 133 is
                // odd and selects the else branch, and decodeToggle becomes 5 for the next call.
                val step = decodeCounter + 57
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    // The position is captured before the helper calls because the last of them
                    // may move index.value.
                    val position = index.value
                    val encoded = cipherChars[offset / index.value]
                    val charValue = try {
                        // On a cache miss, the owning class comes from ReflectionCache.loadClass
                        // with three arguments that mix fixed numbers with the sign or value of
                        // platform calls. The method name comes from decodeName, and the Method is
                        // stored under the same key.
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 695,
                                (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 33,
                                (8572 - uptimeMillis.compareTo(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(6, first.toInt(), (first - 1).toByte().toShort(), name)
                            // Looked up as a public method taking one int. It is invoked
                            // statically with the encoded character's code and its result must be
                            // a Long.
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // error, and a throwable with no cause is rethrown as it is.
                        throw thrown.cause ?: thrown
                    }
                    val indexValue = index.value.toLong()
                    val cipherKey = initialNanoTime
                    val decoded = try {
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.loadClass(
                                415 - globalActionKeyTimeout.compareTo(0L),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (32578 - TextUtils.getTrimmedLength("")).toChar()
                            ) as Class<*>
                            val first: Byte = 5
                            val second = (first - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second.toInt(), (second - 1).toByte().toShort(), name)
                            // The combining method takes the mapped value, the index,
                            // initialNanoTime and the key's code, in that order. Its Long result
                            // is the output character before narrowing.
                            method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, cipherKey, key.code) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    values[position] = decoded
                    try {
                        // Invoked with the index holder as both arguments; this call is what moves
                        // the loop forward.
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val first = 1143 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val second = Drawable.resolveOpacity(0, 0) + 35
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.loadClass(
                                first,
                                second,
                                (elapsedRealtimeNanos.compareTo(0L) + 24941).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = 0
                            val nameSecond: Byte = nameFirst
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFirst.toInt(), nameSecond.toInt(), (nameSecond - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                } else {
                    val position = index.value
                    // Reads cipherChars at offset plus the current index, so for length n this
                    // branch reads cipherChars[offset] through cipherChars[offset + n - 1].
                    val encoded = cipherChars[offset + index.value]
                    val charValue = try {
                        // Uses the same cache key and signature as the other branch, so whichever
                        // branch runs first fills the entry for both. Only the arguments used to
                        // find the owning class differ.
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = ReflectionCache.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 695,
                                ((Process.getThreadPriority(0) + 20) shr 6) + 33,
                                (Color.green(0) + 8571).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(6, first.toInt(), (first - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    val indexValue = index.value.toLong()
                    val cipherKey = initialNanoTime
                    val decoded = try {
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val first = 414 - View.combineMeasuredStates(0, 0)
                            val second = 34 - TextUtils.indexOf("", '0')
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(
                                first,
                                second,
                                (32578 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = 5
                            val nameSecond = (nameFirst - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFirst.toInt(), nameSecond.toInt(), (nameSecond - 1).toByte().toShort(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, cipherKey, key.code) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    values[position] = decoded
                    try {
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val first = 1143 - Color.argb(0, 0, 0, 0)
                            val second = Color.alpha(0) + 35
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.loadClass(
                                first,
                                second,
                                (packedPositionForGroup.compareTo(0L) + 24942).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = 0
                            val nameSecond: Byte = nameFirst
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFirst.toInt(), nameSecond.toInt(), (nameSecond - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
            }

            // Second pass narrows each Long through Int to Char and keeps only the low 16 bits;
            // for example, 65601 (0x10041) becomes 0x0041.
            val chars = CharArray(length)
            // Reset to zero because the first loop left the holder at or past length.
            index.value = 0
            while (index.value < length) {
                chars[index.value] = values[index.value].toInt().toChar()
                try {
                    // This loop also depends on the helper, invoked with the holder twice, to
                    // advance index.value.
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1143 - TextUtils.getCapsMode("", 0, 0),
                            KeyEvent.getModifierMetaStateMask().toByte() + 36,
                            (24942 - Color.argb(0, 0, 0, 0)).toChar()
                        ) as Class<*>
                        val nameFirst: Byte = 0
                        val nameSecond: Byte = nameFirst
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameFirst.toInt(), nameSecond.toInt(), (nameSecond - 1).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, index, index)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The result goes back to the caller through out[0] rather than as a return value.
            out[0] = String(chars)
        }

        // Builds a method name from the running differences stored in [nameBytes].
        private fun decodeName(base: Int, halfLength: Int, start: Short, out: Array<Any?>) {
            val bytes = nameBytes
            // The name has last + 1 bytes, that is 2 * halfLength + 1 characters. Every call in
            // decodeString passes halfLength 0, so those names are one byte long.
            val last = halfLength * 2
            // Every call in decodeString passes start -1. Because position is incremented before
            // each read, the first entry read is nameBytes[start + 5].
            var position = start + 4
            // The first byte is 113 - base; each later byte is the previous one minus the next
            // table entry.
            var value = 113 - base
            val result = ByteArray(last + 1)
            var index: Int
            if (bytes == null) {
                // Only when nameBytes is null is the first byte lowered further by start + 4.
                value += -position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // Incremented before the store so that the subtraction below reads the entry after
                // the current one.
                position++
                result[index] = value.toByte()
                val next = index + 1
                // Checked after the store, so the byte at index last is written before returning.
                // With halfLength 0 the loop returns on its first pass without reading nameBytes.
                if (index == last) {
                    // ISO-8859-1 maps each byte to the character with its unsigned value, so a
                    // byte of -1 becomes U+00FF and the string length equals the byte count.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // The subtraction happens in Int and is narrowed by toByte at the next store, so
                // byte values wrap modulo 256.
                value += -bytes!![position]
                index = next
            }
        }
    }
}
